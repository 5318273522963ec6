package com.fenberen.imuapp.model;

/**
 * 当前登陆的用户
 */
public class User {
}
