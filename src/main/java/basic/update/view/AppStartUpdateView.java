/*
 * View that forwards the force, notify and success events to UpdateUtil static methods. The
 * failure and no-update events do nothing.
 */
package basic.update.view;

import basic.update.UpdateUtil;

public class AppStartUpdateView implements IUpdateView {
	
	public AppStartUpdateView(){
		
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
	    //展示安装文件已准备就绪界面
		UpdateUtil.wasuShowApkUpdatSuccessUI();
	}

}
