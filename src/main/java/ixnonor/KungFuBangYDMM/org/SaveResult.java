/*
 * Lazily created, single shared holder for purchase state, written by the listener and activity
 * and read by the handler.
 */
package ixnonor.KungFuBangYDMM.org;

public class SaveResult {

	private static SaveResult save = null;

	public String Result = "";
	public String PayId = "";
	public boolean isSuccess;
	public int isSure=0;

	private SaveResult() {
		
	}

	public static SaveResult getSingleTon() {
		if (save == null) {
			save = new SaveResult();
		}
		return save;
	}
}
