// Stand-in for the Umeng social SDK's request type: only the kind the callers ask for.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
