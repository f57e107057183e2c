package com.obtatec.gsp.service;

/**
 * 交给GnBaseService线程池执行的命令
 */
public abstract class GnCommand implements Runnable {
}
