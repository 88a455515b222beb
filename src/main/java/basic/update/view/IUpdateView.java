package basic.update.view;

/**
 * Update的参数展示View接口类
 * 在需要显示升级信息的地方实现该接口
 
 */
public interface IUpdateView {
	
	/**
	 * 更新文件下载成功
	 */
	void showApkUpdatSuccessUI();
	/**
	 * 展示不用更新提示界面
	 */
	void showNoNeedUpdateUi();
	/**
	 * 更新文件下载失败
	 */
	void showApkUpdateFailedUI();
	/**
	 * 展示强制升级界面
	 */
	void showForceUpdateUI();
	/**
	 * 展示普通升级界面
	 */
	void showNotifyUpdateUI();

}
