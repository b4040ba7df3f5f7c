CREATE TABLE users (user_id BIGINT PRIMARY KEY, code VARCHAR(36), user_name VARCHAR(64));
