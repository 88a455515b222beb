/*
 * An abstract checked exception that carries an integer error code and a message. Concrete
 * subclasses turn it into output through buildErrormsg and identify themselves through errorPath.
 * The static createErrorDetail factories pick the subclass from a MediaType and can also set the
 * code and the message. getErrorMessage chooses between the stored errorMessage and the Exception
 * message, so callers get whichever one is set.
 */
package com.yunos.tv.media.error;

import com.yunos.tv.media.data.MediaType;

/**
 * error 信息封装 ，外部可以根据code 或者errorMessage来确定是否播放失败
 *
 */
public abstract class ErrorDetail extends Exception implements IMediaErrorMsg, IMediaErrorPath{
	private static final long serialVersionUID = 896028334449209295L;
    /**
     * Shared empty-string result that MTopErrorDetail returns when building its JSON throws.
     */
    protected static final String NULL = "";
    /**
     * mtop error 错误码
     */
    protected int code;
    
    /**
     * Starts empty, not null; getErrorMessage reaches getMessage() when this is null or empty.
     */
    protected String errorMessage=NULL; 
    
    protected ErrorDetail() {
        super();
    }

    /**
     * The text goes only to the Exception message and errorMessage stays empty, so getErrorMessage
     * returns the Exception message for this form.
     */
    protected ErrorDetail(String detailMessage) {
        super(detailMessage);
    }
    
    /**
     * The Exception message stays null, so getErrorMessage returns the empty errorMessage until
     * setErrorMessage is called.
     */
    protected ErrorDetail(int code) {
        super();
        this.code = code;
    }
    
    /**
     * Unlike the String-only form, this form stores the text in errorMessage and leaves the
     * Exception message null.
     */
    protected ErrorDetail(int code, String detailMessage) {
        super();
        this.code = code;
        this.errorMessage=detailMessage;
    }

    /**
     * Exception(Throwable) sets the Exception message to the cause's toString(), for example
     * "java.io.IOException: timeout", and getErrorMessage returns that text while errorMessage is
     * empty.
     */
    protected ErrorDetail(Throwable throwable) {
        super(throwable);
    }

    /**
     * Keeps both the given text and the cause's toString(); getErrorMessage returns the text
     * unless it is empty or null.
     */
    protected ErrorDetail(String detailMessage, Throwable throwable) {
        super(throwable);
        this.errorMessage=detailMessage;
    }
    
    protected ErrorDetail(int code, String detailMessage, Throwable throwable) {
        super(throwable);
        this.code = code;
        this.errorMessage=detailMessage;
    }
	/**
	 * Here FROM_TAOTV gives MTopErrorDetail, which wraps the message in JSON, but the no-argument
	 * factory gives MTopTaoTvErrorDetail, which returns plain text. A null mediaType throws
	 * NullPointerException at the switch.
	 */
	public static ErrorDetail createErrorDetail(MediaType mediaType,int code){
		ErrorDetail errorDetail=null;
		switch(mediaType){
			case FROM_TAOTV:
				errorDetail=new MTopErrorDetail(code);
				break;
			case FROM_YOUKU:
				errorDetail=new MTopYoukuErrorDetail(code);
				break;
			case FROM_SOHU:
			    errorDetail=new MTopSohuErrorDetail(code);
			    break;
			case FROM_QIYI:
			    errorDetail=new MTopQiyiErrorDetail(code);
			    break;
			// Media types not listed above fall back to MTopErrorDetail.
			default:
				errorDetail=new MTopErrorDetail(code);
		}
		return errorDetail;
	}
	
	/**
	 * The code stays 0 and no message is set, so getErrorMessage on the result returns an empty
	 * string.
	 */
	public static ErrorDetail createErrorDetail(MediaType mediaType) {
        ErrorDetail errorDetail = null;
        switch (mediaType) {
	        case FROM_TAOTV:
	            errorDetail = new MTopTaoTvErrorDetail();
	            break;
	        case FROM_YOUKU:
	            errorDetail = new MTopYoukuErrorDetail();
	            break;
	        case FROM_SOHU:
	            errorDetail = new MTopSohuErrorDetail();
	            break;
	        case FROM_QIYI:
	            errorDetail = new MTopQiyiErrorDetail();
	            break;
	        default:
	            errorDetail = new MTopErrorDetail();
        }
        return errorDetail;
    }
	
	/**
	 * The message ends up in errorMessage, so getErrorMessage returns it unless it is empty or
	 * null.
	 */
	public static ErrorDetail createErrorDetail(MediaType mediaType,int code,String errorMessage){
        ErrorDetail errorDetail=null;
        switch(mediaType){
            case FROM_TAOTV:
                errorDetail=new MTopErrorDetail(code,errorMessage);
                break;
            case FROM_YOUKU:
                errorDetail=new MTopYoukuErrorDetail(code,errorMessage);
                break;
            case FROM_SOHU:
                errorDetail=new MTopSohuErrorDetail(code,errorMessage);
                break;
            case FROM_QIYI:
                errorDetail=new MTopQiyiErrorDetail(code,errorMessage);
                break;
            default:
                errorDetail=new MTopErrorDetail(code,errorMessage);
        }
        return errorDetail;
    }
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Falls back to the Exception message when errorMessage is null, or empty while an Exception message exists.
	 */
	public String getErrorMessage() {
		// Traced: errorMessage "" with a null Exception message returns ""; errorMessage "" with
		// Exception message "boom" returns "boom"; errorMessage "x" returns "x" in either case.
		if(errorMessage!=null && (errorMessage.length()>0 || super.getMessage()==null)){
			return errorMessage;
		}
		return super.getMessage();
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	

}
