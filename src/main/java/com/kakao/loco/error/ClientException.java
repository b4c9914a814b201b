package com.kakao.loco.error;

/**
 * A checked client exception.
 */
public class ClientException extends Exception {

}
