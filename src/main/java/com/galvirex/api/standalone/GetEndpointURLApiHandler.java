/*
 * Always fails the call, because this endpoint is not available in a stand-alone build.
 */
package com.galvirex.api.standalone;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

public class GetEndpointURLApiHandler implements ApiHandler {

	@Override
	public void call(CallContextInterface callContext) {
		callContext.fail("This API is not supported in a stand alone build.");
	}

}
