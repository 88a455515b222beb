/*
 * Loads the life page in two stages. A top-level JSON fetch is parsed into a body-list model whose
 * blocks list supplies addresses, and the first two addresses are each fetched and parsed again.
 * Block one can yield a looping channel item and a set of linked images, while block two yields
 * only linked images. Errors reach the view as a status code and reason pair, and each callback
 * skips its work once the view is detached.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.mvp.IView.ILifeMvpView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.mvp.model.BodyListDataModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class MainLifePagePresenter extends BasePresenter<ILifeMvpView> {

    /**
     * A non-null blocks list with fewer than two entries starts fewer block fetches, and an empty
     * list starts none and reports nothing to the view.
     */
    public void getLifePageData(String lifeUrl) {
        DataFetchModule.getInstance().fetchJsonGet(lifeUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null)
                    return;

                if (obj == null) {
                    getMvpView().getDataError(statusCode, reason);
                } else {
                    BodyListDataModel model = new BodyListDataModel();
                    model.parseJson(obj);
                    if ((model.getBlocksList() != null)) {
                        int length = model.getBlocksList().size();
                        // Index 0 maps to block one and index 1 to block two, and any later
                        // entries are ignored.
                        for (int i = 0; i < length; i++) {
                            switch (i) {
                                case 0: {
                                    String blockOne = model.getBlocksList().get(0).getJsonUrl();
                                    loadBlockOne(blockOne);
                                }
                                break;
                                case 1: {
                                    String blockTwo = model.getBlocksList().get(1).getJsonUrl();
                                    loadBlockTwo(blockTwo);
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // Reached when the blocks list is null. A fixed message replaces the
                        // reason from the fetch, while the status code is still passed on.
                        if (getMvpView() != null) {
                            getMvpView().getDataError(statusCode, "生活屏数据获取错误");
                        }
                    }

                }
            }
        });

    }

    /**
     * The two outputs are optional and independent of each other: a missing channel item or an
     * empty image list is skipped with no error sent.
     */
    private void loadBlockOne(final String blockOne) {
        DataFetchModule.getInstance().fetchJsonGet(blockOne, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null)
                    return;
                if (obj == null) {
                    getMvpView().getDataError(statusCode, reason);
                } else {
                    BodyListDataModel model = new BodyListDataModel();
                    model.parseJson(obj);
                    if (model.getChannelsWin() != null) {
                        getMvpView().getLoopDataSuccess(model.getChannelsWin());
                    }
                    if (model.getLinkImagesList() != null && model.getLinkImagesList().size() > 0) {
                        getMvpView().getDataSuccess1(model.getLinkImagesList());
                    }
                }
            }
        });
    }


    /**
     * Only the linked-image list is read from this response, and an empty or null list produces
     * neither a success call nor an error.
     */
    private void loadBlockTwo(final String blockTwo) {
        DataFetchModule.getInstance().fetchJsonGet(blockTwo, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String reason, JSONObject obj) {
                if (getMvpView() == null)
                    return;
                if (obj == null) {
                    getMvpView().getDataError(statusCode, reason);
                } else {
                    BodyListDataModel model = new BodyListDataModel();
                    model.parseJson(obj);
                    if (model.getLinkImagesList() != null && model.getLinkImagesList().size() > 0) {
                        getMvpView().getDataSuccess2(model.getLinkImagesList());
                    }
                }
            }
        });
    }

}
