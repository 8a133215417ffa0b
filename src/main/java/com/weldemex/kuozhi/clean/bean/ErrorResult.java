/*
 * Serializable failure wrapper with a success flag and a nested error whose code is an int, unlike
 * the bean Error.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class ErrorResult implements Serializable{

    public Boolean success;
    public Error  error;

    public static class Error implements Serializable{
        public int code;
        public String message;
    }
}
