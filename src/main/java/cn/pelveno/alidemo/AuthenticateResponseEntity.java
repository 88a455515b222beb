/*
 * Holds the parsed token-service reply: a validity flag that starts false and, when valid, the
 * token string in result.
 */
package cn.pelveno.alidemo;

/**
 * 验证Token之后返回
 * @Class  AuthenticateResponseEntity
 *
 */
public class AuthenticateResponseEntity {
	
	/**验证结果码*/
	private boolean valid = false;
	/**如果验证成功，则返回授权Token*/
	private String result;
	
	/**
	 * Leaves valid false and result null until the setters fill them from the parsed JSON.
	 */
	public AuthenticateResponseEntity(){
		
	}
	
	public AuthenticateResponseEntity(boolean valid, String result){
		this.valid = valid;
		this.result = result;
	}
	
	public String getResult() {
		return result;
	}
	public boolean isValid() {
		return valid;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	@Override
	public String toString() {
		return "AuthenticateResponseEntity [valid=" + valid + ", result="
				+ result + "]";
	}
}
