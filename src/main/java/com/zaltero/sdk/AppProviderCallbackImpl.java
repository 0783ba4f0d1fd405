/*
 * Answers the XFA form engine's requests to the host application. getAppInfo maps indexes 0 to 5
 * to fixed strings, and any other index gets the SDK name. msgBox shows only its first argument as
 * a short toast, posted to the UI thread, and returns 0 at once without waiting for it. The other
 * overrides do nothing and return empty strings, null or false.
 */
package com.zaltero.sdk;

import android.widget.Toast;

import com.zaltero.sdk.addon.xfa.AppProviderCallback;
import com.zaltero.sdk.common.WStringArray;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

class AppProviderCallbackImpl extends AppProviderCallback
{

	@Override
	public void beep(int arg0) 
	{	
	}

	@Override
	public FileReaderCallback downLoadUrl(String arg0) 
	{
		return null;
	}

	@Override
	public String getAppInfo(int arg0) 
	{
		String info = "";
		// Only indexes 0 to 5 have their own value. Any other index, including a negative one,
		// falls to the default, so getAppInfo(9) returns the SDK name.
		switch(arg0)
		{
			case 0:
				info = "11.0";
				break;
			case 1:
				info = "en-US";
				break;
			case 2:
				info = "Android";
				break;			
			case 3:
				info = "Full";
				break;
			case 4:
				info = "Acrobat";
				break;
			case 5:
				info = "Exchange-Pro";
				break;
			default:
				info = "Zaltero PDF SDK For Android";
				break;
		}
		return info;		
	}

	@Override
	public String loadString(int arg0) 
	{
		return "";
	}

	@Override
	public int msgBox(final String arg0, String arg1, int arg2, int arg3) 
	{
		// Toast must be built on the UI thread, so the work is posted there. The method does not
		// wait for it, and the result is 0 whatever arg1, arg2 and arg3 hold.
		SDKUtil.getInstance().runOnUiThread(new Runnable(){

			@Override
			public void run() 
			{
				// When no context is set, nothing is shown, and the caller still gets 0.
				if( SDKUtil.getInstance().getContext() != null )
				{
					Toast toast = Toast.makeText(SDKUtil.getInstance().getContext(), arg0, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		
		
		return 0;
	}

	@Override
	public String postRequestURL(String arg0, String arg1, String arg2,
			String arg3, String arg4) 
	{
		return "";
	}

	@Override
	public boolean putRequestURL(String arg0, String arg1, String arg2) 
	{
		return false;
	}

	@Override
	public void release() 
	{
	}

	@Override
	public String response(String arg0, String arg1, String arg2, boolean arg3) 
	{
		return "";
	}

	@Override
	public WStringArray showFileDialog(String arg0, String arg1, boolean arg2) 
	{
		return null;
	}

}
