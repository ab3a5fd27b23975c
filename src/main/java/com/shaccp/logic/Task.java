/*
 * Pairs a task ID with its parameters. MainService runs LOGIN as a login and treats any other ID,
 * NEWWEIBO included, as a post.
 */
package com.shaccp.logic;

import java.util.Map;

/**
 * A weibo task for MainService: 1 logs in with "user" and "pass" (token and secret), 411 posts
 * "blog" with the picture "pic".
 */
public class Task {
	public static final int LOGIN = 1;
	public static final int NEWWEIBO = 411;

	private int taskID;
	/**
	 * Held as given, so later changes to the caller's map show through.
	 */
	private Map<String, ?> taskParam;

	public Task(int taskID, Map<String, ?> taskParam) {
		this.taskID = taskID;
		this.taskParam = taskParam;
	}

	public int getTaskID() {
		return taskID;
	}

	public Map<String, ?> getTaskParam() {
		return taskParam;
	}
}
