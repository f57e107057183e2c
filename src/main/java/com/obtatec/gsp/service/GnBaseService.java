/*
 * Base for services that run GnCommand tasks on an ExecutorService set by a subclass and track
 * task names in a set. Each method locks on the instance.
 */
package com.obtatec.gsp.service;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public abstract class GnBaseService {
    /**
     * Starts null, so add throws NullPointerException until a subclass assigns it. In that case
     * the name has already been added to mTaskSet.
     */
    protected ExecutorService mExecutorService = null;
    /**
     * A HashSet: adding the same name twice keeps one entry, so a single remove clears it.
     */
    protected Set<String> mTaskSet = new HashSet<>();  //所有任务名

    /**
     * 添加命令
     * @param command
     */
    public void add(final GnCommand command, final String taskName) {
        synchronized (this) {
            mTaskSet.add(taskName);
            mExecutorService.execute(command);
        }
    }

    /**
     * 移除任务名
     * @param taskName
     */
    public void remove(final String taskName) {
        synchronized (this) {
            mTaskSet.remove(taskName);
        }
    }

    /**
     * 清除所有任务名
     */
    public void removeAll() {
        synchronized (this) {
            mTaskSet.clear();
        }
    }

    /**
     * 任务是否存在
     */
    public boolean isExist(final String taskName) {
        synchronized (this) {
            return mTaskSet.contains(taskName);
        }
    }

    public void shutdown(){
    }
}
