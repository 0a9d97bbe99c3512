/*
 * Stand-in for the Tencent QQ Open SDK: the error a QQ call reports. The stand-ins never fail, so
 * nothing creates one; it is only the parameter type of IUiListener.onError.
 */
package com.tencent.tauth;

public class UiError {
}
