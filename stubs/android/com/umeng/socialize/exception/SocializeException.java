// Stand-in for Umeng's sign-in error.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
