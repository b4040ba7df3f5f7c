/*
 * Statements on the users table; update and redundant run the same SQL and differ only in
 * statement id, which decides whether a redundant message is sent.
 */
package com.synoren.uid.example;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface UserMapper {

    @Insert("INSERT INTO users (user_id, code, user_name) VALUES (#{userId}, #{code}, #{userName})")
    void insert(UserEntity user);

    @Update("UPDATE users SET user_name = #{userName} WHERE user_id = #{userId}")
    void update(UserEntity user);

    /**
     * Its id ends in "redundant", so RedundantInterceptor sends nothing for it.
     */
    @Update("UPDATE users SET user_name = #{userName} WHERE user_id = #{userId}")
    void redundant(UserEntity user);
}
