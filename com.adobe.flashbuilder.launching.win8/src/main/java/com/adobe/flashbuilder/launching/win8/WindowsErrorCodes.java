/*
 * Maps integer result codes from the developer license checks to enum constants with descriptive
 * text, which toString renders as "code : text". OTHER is the catch-all, and because its code can
 * be reset through setErrorCode, it holds whatever value was last set.
 */
package com.adobe.flashbuilder.launching.win8;

/**
 * Windows error codes when validating Microsoft developer license.
 */
public enum WindowsErrorCodes
{
	S_OK(0,"S_OK : The function succeeded."),//$NON-NLS-1$
	E_INVALIDARG(0x57,"E_INVALIDARG : One or more arguments are invalid."),//$NON-NLS-1$
	E_OUTOFMEMORY(0xe,"E_OUTOFMEMORY : Insufficient memory."),//$NON-NLS-1$
	ERROR_NOT_FOUND(0x490,"HRESULT_FROM_WIN32(ERROR_NOT_FOUND) : The license was not found."),//$NON-NLS-1$
	ERROR_NOT_AUTHENTICATED(0x4dc,"HRESULT_FROM_WIN32(ERROR_NOT_AUTHENTICATED) : The call requires authentication."),//$NON-NLS-1$
	ERROR_NETWORK_UNREACHABLE(0x4cf,"HRESULT_FROM_WIN32(ERROR_NETWORK_UNREACHABLE) : The network can’t be reached."),//$NON-NLS-1$
	ERROR_ACCESS_DENIED(0x5,"HRESULT_FROM_WIN32(ERROR_ACCESS_DENIED) : The caller doesn’t have access to the resource (license)."),//$NON-NLS-1$
	SEC_E_CONTEXT_EXPIRED(0x317,"SEC_E_CONTEXT_EXPIRED : License is expired."),//$NON-NLS-1$
	/**
	 * OTHER and UNKNOWN both start at -1, and values() scans in declaration order, so a lookup for
	 * -1 finds OTHER first unless OTHER's code has been changed.
	 */
	OTHER(-1,""),//$NON-NLS-1$
	UNKNOWN(-1,"UNKNOWN");//$NON-NLS-1$

	
	private WindowsErrorCodes(int errorCode, String errorString) 
	{
		this.errorCode = errorCode;
		this.errorString = errorString;
	}

	private int errorCode;
	private String errorString;
	
	public int getErrorCode() 
	{
		return errorCode;
	}
	
	public String getErrorString() 
	{
		return errorString;
	}

	/**
	 * Enum constants are single shared instances, so this changes the code seen by every holder of
	 * that constant for the rest of the run.
	 */
	public void setErrorCode(int errorCode) 
	{
		this.errorCode = errorCode;
	}
	
	@Override
	public String toString()
	{
		return new StringBuilder().append(errorCode).append(" : ").append(errorString).toString();
	}
}
