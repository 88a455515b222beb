/*
 * Download-task callbacks: a start, then either a success or a failure.
 */
package basic.update.task;

/**
 * 安装文件下载任务监听接口
 */
public interface IUpdateTaskListener {
	
	public void onTaskStart();
	public void onTaskSuccess();
	public void onTaskFailed();

}
