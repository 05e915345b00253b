/*
 * Holds timing statistics for one thread pool run: the earliest start time, the latest task
 * duration, the smallest and largest durations, a running total of durations, and the time elapsed
 * since the start. TaskThreadPool keeps one instance and updates it field by field inside its own
 * synchronized method, because the setters here do no checks and no locking.
 */
package com.weibo.saturn.core.common.exttask;

import java.io.Serializable;

/**
 * 
 * 功能描述: 记录一个线程池的一次启动所产生的统计信息
 *
 */
public class AsyncTaskDataRecord implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * 启动时间
		 */
		private long threadPoolStartTime = Long.MAX_VALUE;
		/**
		 * 任务执行时间
		 */
		private long taskExecuteTime = -1;
		/**
		 * 自启动以来经过的时间
		 */
		private long totalResumeTime = -1;
		/**
		 * 最大执行时间
		 */
		private long maxExecuteTime = -1;
		/**
		 * 最小执行时间
		 */
		private long minExecuteTime = Long.MAX_VALUE;
		/**
		 * 总共执行时间
		 */
		private long totalExecuteTime = -1;
		
		public long getThreadPoolStartTime() {
			return threadPoolStartTime;
		}
		public void setThreadPoolStartTime(long threadPoolStartTime) {
			this.threadPoolStartTime = threadPoolStartTime;
		}
		public long getTaskExecuteTime() {
			return taskExecuteTime;
		}
		public void setTaskExecuteTime(long maxThreadNum) {
			this.taskExecuteTime = maxThreadNum;
		}
		public long getTotalResumeTime() {
			return totalResumeTime;
		}
		public void setTotalResumeTime(long totalResumeTime) {
			this.totalResumeTime = totalResumeTime;
		}
		public long getMaxExecuteTime() {
			return maxExecuteTime;
		}
		public void setMaxExecuteTime(long maxExecuteTime) {
			this.maxExecuteTime = maxExecuteTime;
		}
		public long getMinExecuteTime() {
			return minExecuteTime;
		}
		public void setMinExecuteTime(long minExecuteTime) {
			this.minExecuteTime = minExecuteTime;
		}
		public long getTotalExecuteTime() {
			return totalExecuteTime;
		}

		public void setTotalExecuteTime(long totalExecuteTime) {
			this.totalExecuteTime = totalExecuteTime;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			// Equality and the hash use only the four duration fields, so two records that differ
			// only in threadPoolStartTime or totalExecuteTime are equal.
			AsyncTaskDataRecord other = (AsyncTaskDataRecord) obj;
			if (taskExecuteTime != other.taskExecuteTime)
				return false;
			if (totalResumeTime != other.totalResumeTime)
				return false;
			if (maxExecuteTime != other.maxExecuteTime)
				return false;
			if (minExecuteTime != other.minExecuteTime)
				return false;
			return true;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Each long is cast to int, which keeps its low 32 bits; equal longs give equal ints,
			// so the hash still agrees with equals.
			result = prime * result + (int) taskExecuteTime;
			result = prime * result + (int) totalResumeTime;
			result = prime * result + (int) maxExecuteTime;
			result = prime * result + (int) minExecuteTime;
			return result;
		}

		@Override
		public String toString() {
			return "AsynTaskRecord Information [MaxThreadNum=" + taskExecuteTime
					+ "ms, TotalExecuteTime=" + totalResumeTime + "ms, MaxExecuteTime="
					+ maxExecuteTime + "ms, MinExecuteTime=" + minExecuteTime + "]";
		}
	}
