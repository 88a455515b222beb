/*
 * View that forwards only the force and notify events to UpdateUtil. The failure, no-update and
 * success events are left empty.
 */
package basic.update.view;

import basic.update.UpdateUtil;

public class AppUpdateView implements IUpdateView {

	public AppUpdateView(){
		
	}
	
	@Override
	public void showForceUpdateUI() {
		UpdateUtil.wasuShowForceUpdateUI();
	}

	@Override
	public void showNotifyUpdateUI() {
		UpdateUtil.wasuShowNotifyUpdateUI();
	}

	@Override
	public void showApkUpdateFailedUI() {
	}

    @Override
    public void showNoNeedUpdateUi() {
    }

    @Override
	public void showApkUpdatSuccessUI() {

	    //安装文件下载完毕
	}

}
