// Stand-in for the Umeng social SDK's entity: a plain type handed to sign-in listeners, carrying nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
