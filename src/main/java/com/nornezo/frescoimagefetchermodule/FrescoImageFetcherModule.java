/*
 * Sets up the Fresco image pipeline once, then loads images into views and listeners. init builds
 * a config with a 200 MB disk cache and a memory cache of a sixth of the heap. It adds an OkHttp
 * client using SSLContextUtil's socket factory, trust managers and hostname verifier, plus RGB_565
 * decoding with downsampling, and then initializes Fresco, which the loading methods rely on. Most
 * attach methods cast the ImageView to SimpleDraweeView and give it a URI or a controller with
 * rounding, fade, resize, crop or callbacks. A failed cast is logged and the view left unchanged,
 * while cancelTask throws instead.
 */
package com.nornezo.frescoimagefetchermodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nornezo.cs.utils.SSLContextUtil;
import com.nornezo.library.R;
import com.nornezo.module.log.WLog;

import okhttp3.OkHttpClient;

public class FrescoImageFetcherModule extends IModule implements FrescoImageFetcherInterface {

    private static volatile FrescoImageFetcherModule instance = null;

    /**
     * Cache limit in bytes taken from the maximum heap: with a 512 MB heap it is 536 870 912 / 6,
     * about 89 million bytes.
     */
    private static int maxMemoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 6;
    /**
     * 200 × 1024 × 1024 = 209 715 200 bytes on disk.
     */
    private static int diskCacheSize = 200 * 1024 * 1024;
    private ImagePipelineConfig imagePipelineConfig;

    public ImagePipelineConfig getImagePipelineConfig() {
        return this.imagePipelineConfig;
    }

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and the second
     * check inside the lock keeps racing first callers to one instance.
     */
    public static FrescoImageFetcherModule getInstance() {
        if (instance == null) {
            synchronized (Object.class) {
                if (instance == null) {
                    instance = new FrescoImageFetcherModule();
                }
            }
        }
        return instance;

    }

    public void init(Context context) {
        // Repeated calls return here, so the pipeline config and Fresco are set up only once.
        if (this.isInited()) {
            return;
        }
        // The context must be stored first, because initFresco reads it back through getContext.
        setContext(context);
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).setMaxCacheSize(diskCacheSize).build();

        // Entry count, eviction-queue entry count and single-entry size are all Integer.MAX_VALUE,
        // so only the two byte limits of maxMemoryCacheSize bound the bitmap cache.
        MemoryCacheParams eternalMemoryCacheParams = new MemoryCacheParams(maxMemoryCacheSize, Integer.MAX_VALUE, maxMemoryCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
        // The supplier returns the same params object every time, so the memory cache limits stay
        // as set in init.
        Supplier<MemoryCacheParams> supplier = new Supplier() {
            public MemoryCacheParams getMemoryCacheParams() {
                return eternalMemoryCacheParams;
            }

            @Override
            public Object get() {
                return getMemoryCacheParams();
            }
        };

        // RGB_565 stores two bytes per pixel. With downsampling on, the ResizeOptions used by the
        // attach methods shrink the decode itself rather than scaling the image afterwards.
        imagePipelineConfig = OkHttpImagePipelineConfigFactory
                .newBuilder(context,
                        new OkHttpClient.Builder()
                                .sslSocketFactory(SSLContextUtil.getDefaultSLLContext().getSocketFactory(), SSLContextUtil.getTrustManagers())
                                .hostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER)
                                .build())
                .setBitmapsConfig(Bitmap.Config.RGB_565).setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true).setMainDiskCacheConfig(diskCacheConfig).setBitmapMemoryCacheParamsSupplier(supplier).build();
        // Fresco is initialized only after the config is complete, since initialize takes it as an
        // argument.
        initFresco();

        // The flag is set last, so a call that throws earlier leaves the module uninitialized and
        // init can run again.
        this.setInited(true);
    }

    protected FrescoImageFetcherModule() {
    }

    /**
     * Each call builds a fresh controller with animation autoplay and reuses no old controller;
     * url is not checked for null here.
     */
    @Override
    public void attachImage(@NonNull String url, @NonNull ImageView displayer) {
        try {
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;
            //获取控制器
            PipelineDraweeControllerBuilder mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
            mDraweeControllerBuilder.setAutoPlayAnimations(true);
            mDraweeControllerBuilder.setUri(url);
            mSimpleDraweeView.setController(mDraweeControllerBuilder.build());
        } catch (ClassCastException e) {
            WLog.e("FrescoImageFetcherModule", displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    /**
     * Static helper that rounds the drawee into a circle and loads the URI through setImageURI; a
     * null url is logged and ignored.
     */
    public static void setRouteDisplayImager(ImageView displayer, String url) {
        try {
            if (url == null) {
                WLog.e("FrescoImageFetcherModule", "url is null!");
                return;
            }
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;
            RoundingParams roundingParams = new RoundingParams().setRoundAsCircle(true);
            mSimpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            mSimpleDraweeView.setImageURI(Uri.parse(url));
        } catch (ClassCastException e) {
            WLog.e("FrescoImageFetcherModule", displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    /**
     * Synchronized, so two callers cannot run Fresco.initialize at the same moment.
     */
    private synchronized void initFresco() {
        Fresco.initialize(this.getContext(), imagePipelineConfig);
    }

    @Override
    public void attachImageAlpha(String url, ImageView displayer, int cornerRadius, int duration) {
        try {
            if (url == null) {
                WLog.e("FrescoImageFetcherModule", "url is null!");
                return;
            }
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;

            // 设置圆角
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
            // The same radius in pixels rounds all four corners; the fade time set next is in
            // milliseconds.
            mSimpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            // 设置淡入淡出动画时长
            mSimpleDraweeView.getHierarchy().setFadeDuration(duration);
            mSimpleDraweeView.setImageURI(Uri.parse(url));
        } catch (ClassCastException e) {
            WLog.e("FrescoImageFetcherModule", displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    /**
     * Sets only the fade time, leaving any rounding already set on the hierarchy as it was.
     */
    @Override
    public void attachImageAlpha(String url, ImageView displayer, int duration) {
        try {
            if (url == null) {
                WLog.e("FrescoImageFetcherModule", "url is null!");
                return;
            }
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;
            // 设置淡入淡出动画时长
            mSimpleDraweeView.getHierarchy().setFadeDuration(duration);
            mSimpleDraweeView.setImageURI(Uri.parse(url));
        } catch (ClassCastException e) {
            WLog.e("FrescoImageFetcherModule", displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    /**
     * This overload loads nothing and never calls the listener.
     */
    @Override
    public void attachImageAlpha(String url, ImageView displayer, ImageFetchListener listener) {
        return;
    }

    /**
     * Loads the URI, then replaces that controller with one whose listener sizes the view to the
     * image, for both intermediate and final images.
     */
    public void attachImageWrapContent(String url, ImageView displayer) {
        try {
            if (url == null) {
                WLog.e("FrescoImageFetcherModule", "url is null!");
                return;
            }
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;
            mSimpleDraweeView.setImageURI(Uri.parse(url));
            BaseControllerListener controllerListener = new BaseControllerListener() {
                /**
                 * 加载缩略图
                 */
                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                    // An intermediate image sizes the view early; the final image then sets the
                    // size again.
                    applyImageSize(mSimpleDraweeView, (ImageInfo) imageInfo);
                }

                /**
                 * 加载真实图片
                 */
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    applyImageSize(mSimpleDraweeView, (ImageInfo) imageInfo);
                }
            };
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setControllerListener(controllerListener).build();
            mSimpleDraweeView.setController(controller);
        } catch (ClassCastException e) {
            WLog.e("FrescoImageFetcherModule", displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    /**
     * Applies height and aspect ratio after getting image info.
     */
    private void applyImageSize(SimpleDraweeView mSimpleDraweeView, ImageInfo imageInfo) {
        // Width wraps content, height is the image height capped at the d_720dp dimension, and the
        // aspect ratio is width over height. For example, a 1000 × 2000 image with a 1440 px cap
        // gets height 1440 and ratio 0.5. Without image info, the layout stays as it was.
        if (imageInfo == null) {
            return;
        }

        mSimpleDraweeView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mSimpleDraweeView.getLayoutParams().height = imageInfo.getHeight();

        int maxHeight = (int) getContext().getResources().getDimension(R.dimen.d_720dp);
        if (imageInfo.getHeight() > maxHeight) {
            mSimpleDraweeView.getLayoutParams().height = maxHeight;
        }

        float aspectRatio = (float) imageInfo.getWidth() / imageInfo.getHeight();
        mSimpleDraweeView.setAspectRatio(aspectRatio);
    }

    /**
     * Passing the view's current controller as the old one lets Fresco reuse it instead of
     * building a new one.
     */
    @Override
    public void attachImage(String url, ImageView displayer, int radius) {
        try {
            if (url == null) {
                WLog.e("FrescoImageFetcherModule", "url is null!");
                return;
            }
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;

            RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
            mSimpleDraweeView.getHierarchy().setRoundingParams(roundingParams);

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            PipelineDraweeControllerBuilder mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(mSimpleDraweeView.getController());
            mDraweeControllerBuilder.setImageRequest(imageRequest).setAutoPlayAnimations(true);
            mSimpleDraweeView.setController(mDraweeControllerBuilder.build());
        } catch (ClassCastException e) {
            WLog.e("FrescoImageFetcherModule", displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    /**
     * 设置圆角并按指定尺寸解码
     */
    public void attachImage(String url, ImageView displayer, int radius, int width, int height) {
        // Combines rounding, a size hint for decoding and a logging listener in one controller.
        try {
            if (url == null) {
                WLog.e("FrescoImageFetcherModule", "url is null!");
                return;
            }
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;
            // 设置圆角
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
            mSimpleDraweeView.getHierarchy().setRoundingParams(roundingParams);

            // With downsampling enabled in init, the image decodes close to width × height rather
            // than at full size.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(width, height))
                    .build();

            // These callbacks only write log lines; the callback name passed in is not written.
            ControllerListener controllerListener = new ControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    logInfo("onSubmit", id);
                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    logFinalImage("onFinalImageSet", id, (ImageInfo) imageInfo, animatable);
                }

                @Override
                public void onIntermediateImageSet(String id, Object imageInfo) {
                    logIntermediateImage("onIntermediateImageSet", id, (ImageInfo) imageInfo);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    logFailure("onIntermediateImageFailed", id, throwable);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    logFailure("onFailure", id, throwable);
                }

                @Override
                public void onRelease(String id) {
                    logInfo("onRelease", id);
                }

                private void logInfo(String callback, String id) {
                    WLog.d("FrescoImageFetcherModule", " id = " + id);
                }

                private void logIntermediateImage(String callback, String id, ImageInfo imageInfo) {
                    WLog.d("FrescoImageFetcherModule", " id = " + id);
                }

                private void logFinalImage(String callback, String id, ImageInfo imageInfo, Animatable animatableObject) {
                    WLog.d("FrescoImageFetcherModule", " id = " + id);
                }

                private void logFailure(String callback, String id, Throwable throwable) {
                    // Failures log the throwable's message instead of the id.
                    WLog.d("FrescoImageFetcherModule", " throwable = " + throwable.getMessage());
                }
            };

            PipelineDraweeControllerBuilder mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(mSimpleDraweeView.getController());

            mDraweeControllerBuilder.setImageRequest(imageRequest).setAutoPlayAnimations(true).setControllerListener(controllerListener);

            mSimpleDraweeView.setController(mDraweeControllerBuilder.build());
        } catch (ClassCastException e) {
            WLog.e("FrescoImageFetcherModule", displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    /**
     * 按指定尺寸解码
     */
    public void attachImageResize(@NonNull String url, ImageView displayer, int width, int height) {
        // Like the five-argument attachImage but without rounding or logging; url is not checked
        // for null here.
        try {
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(width, height)).build();
            PipelineDraweeControllerBuilder mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(mSimpleDraweeView.getController());
            mDraweeControllerBuilder.setImageRequest(imageRequest).setAutoPlayAnimations(true);
            mSimpleDraweeView.setController(mDraweeControllerBuilder.build());
        } catch (ClassCastException e) {
            WLog.e("FrescoImageFetcherModule", displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    /**
     * 按指定区域裁剪
     */
    public void attachImageResize(@NonNull String url, ImageView displayer, int left, int top, int right, int bottom) {
        try {
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;
            // Crops the decoded bitmap to the rectangle from (left, top) to (right, bottom), so
            // left 10, top 20, right 110, bottom 70 give a 100 × 50 bitmap. The rectangle must lie
            // inside the decoded bitmap.
            BasePostprocessor postprocessor = new BasePostprocessor() {
                @Override
                public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                    CloseableReference<Bitmap> bitmap = bitmapFactory.createBitmap(sourceBitmap, left, top, right - left, bottom - top);
                    return bitmap;
                }
            };
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setPostprocessor(postprocessor).build();

            // No old controller is reused here, and animations do not autoplay.
            PipelineDraweeControllerBuilder mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
            mDraweeControllerBuilder.setImageRequest(imageRequest);
            mSimpleDraweeView.setController(mDraweeControllerBuilder.build());
        } catch (ClassCastException e) {
            WLog.e("FrescoImageFetcherModule", displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    @Override
    public void attachImage(String url, ImageView displayer, ImageFetchListener listener) {
        try {
            if (url == null) {
                WLog.e("FrescoImageFetcherModule", "url is null!");
                return;
            }
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;
            // The callbacks report the url given to this method, not Fresco's controller id.
            BaseControllerListener baseControllerListener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    notifyCompleted(id, (ImageInfo) imageInfo, animatable);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (listener != null) {
                        listener.onFetchFailed(url, throwable);
                    }
                }

                private void notifyCompleted(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (listener != null) {
                        // Completion passes null for the DataSource, so listeners here receive no
                        // image through this callback.
                        listener.onFetchCompleted(url, null);
                    }
                }
            };

            // Setting the controller starts the load for the view; the listener fires when the
            // final image is shown or the request fails.
            AbstractDraweeController contoller = Fresco.newDraweeControllerBuilder().setControllerListener(baseControllerListener).setUri(Uri.parse(url)).build();
            mSimpleDraweeView.setController(contoller);
        } catch (ClassCastException e) {
            WLog.e("FrescoImageFetcherModule", displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(String url, ImageFetchListener listener) {
        if (url == null) {
            WLog.e("FrescoImageFetcherModule", "url is null!");
            return;
        }
        // Progressive rendering lets images that support it deliver partial results before the
        // full image arrives.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build();

        // The fetch runs without any view, with the module's context as the caller context. The
        // subscriber's callbacks run on the UI thread, or immediately if the current thread
        // already is the UI thread.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getContext());

        // 注册监听回调
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

            // BaseDataSubscriber closes a finished source after this returns, so the listener
            // should read the result inside onFetchCompleted.
            @Override
            protected void onNewResultImpl(DataSource dataSource) {
                if (listener != null) {
                    listener.onFetchCompleted(url, dataSource);
                }
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                if (listener != null) {
                    listener.onFetchFailed(url, dataSource.getFailureCause());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Starts two requests for the same URI: a direct pipeline fetch whose result is read later,
     * and a controller on the holder that drives display. When the holder's final image is set,
     * the fetched bitmap, if static, goes to the listener; on failure the listener gets the
     * throwable. Both paths close the direct fetch.
     */
    public void loadImage(DraweeHolder draweeHolder, String url, ImageFetchListener listener) {
        // 1. 设置图片加载请求
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();

        // This fetch uses the module itself as caller context; its result is read only in
        // onFinalImageSet.
        final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        // 2. 设置DraweeController
        PipelineDraweeControllerBuilder mDraweeControllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(draweeHolder.getController());
        mDraweeControllerBuilder.setImageRequest(imageRequest);
        ControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                CloseableReference<CloseableImage> imageReference = null;
                try {
                    imageReference = dataSource.getResult();
                    // If the direct fetch has no result yet, nothing is reported, but the finally
                    // block still closes it.
                    if (imageReference != null) {
                        CloseableImage closeableImage = imageReference.get();
                        // Only static bitmaps reach the listener; animated images are not
                        // reported.
                        if (closeableImage instanceof CloseableStaticBitmap) {
                            CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
                            Bitmap bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                            if (bitmap != null) {
                                if (listener != null) {
                                    listener.onFetchCompleted(bitmap);
                                }
                            }
                        }
                    }
                } finally {
                    // The reference is closed right after the callback, so the listener may use
                    // the bitmap only within onFetchCompleted.
                    dataSource.close();
                    CloseableReference.closeSafely(imageReference);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // The direct fetch is closed before the listener hears of the failure.
                dataSource.close();
                if (listener != null) {
                    listener.onFetchFailed(url, throwable);
                }
            }
        };
        mDraweeControllerBuilder.setControllerListener(mControllerListener);
        draweeHolder.setController(mDraweeControllerBuilder.build());
    }

    /**
     * Has no effect in this module.
     */
    @Override
    public void setThreadPoolSize(int threadPoolSize) {
    }

    /**
     * Has no effect; running loads are not stopped.
     */
    @Override
    public void stopAllTask() {
    }

    /**
     * Only checks the view type. A non-drawee view throws ClassCastException with its description,
     * and a drawee view is left untouched, so no load is cancelled.
     */
    @Override
    public void cancelTask(ImageView displayer) {
        try {
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) displayer;
        } catch (ClassCastException e) {
            throw new ClassCastException(displayer.toString() + " is not a SimpleDraweeView!");
        }
    }

    /**
     * Always returns null; no cache is looked up.
     */
    @Override
    public Bitmap getImage(String url) {
        return null;
    }

    /**
     * Also always returns null, whatever width and height are given.
     */
    @Override
    public Bitmap getImage(String url, int width, int height) {
        return null;
    }

    /**
     * Clears the pipeline's in-memory caches; disk entries stay.
     */
    @Override
    public void clearMemoryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * Removes the pipeline's disk cache entries; the memory caches are not touched.
     */
    @Override
    public void clearDiskCache() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    /**
     * Has no effect in this module.
     */
    @Override
    public void setDisplayer() {

    }

}
