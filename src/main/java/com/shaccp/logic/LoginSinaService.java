package com.shaccp.logic;

/**
 * The name the share screen starts MainService under; it shares MainService's task queue and
 * screens.
 */
public class LoginSinaService extends MainService {

}
