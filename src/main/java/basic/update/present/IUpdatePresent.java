package basic.update.present;

import basic.update.view.IUpdateView;

/**
 * 应用升级接口类
 */
public interface IUpdatePresent {
	
	/**
	 *  判断应用是否需要升级
	 * @param view - 升级展示View接口实例
	 * 连接后台，检测应用是否需要升级 
	 */
	public void checkWhetherNeedUpdate(IUpdateView view);
	
	
	public void doFetchApkFile(String apkUrl);
	

}
