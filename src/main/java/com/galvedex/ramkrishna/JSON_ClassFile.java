/*
 * Posts JSON requests to a fixed login endpoint or a fixed logout endpoint and parses the reply
 * body into a JSONObject. Both methods follow the same steps. Each serializes the request as an
 * application/json POST, reads the whole response body into resultReg, and then parses it. The
 * fields resultReg, jsonReg and jobjReg are shared by both methods and persist across calls on one
 * instance.
 */
package com.galvedex.ramkrishna;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JSON_ClassFile{

	String URL="https://cbt.travel-portal.example/Login/MobileLogin";
	String URL_Logout="https://cbt.travel-portal.example/Login/Logoutsession";

	/**
	 * Holds the last response body read. It stays null until some call receives an entity, and no
	 * call clears it before starting.
	 */
	String resultReg;
	JSONObject jobjReg;
	String jsonReg;



	//----------This method is for posting details from  request to JSONOBJECT---------------
	//Get JSONOBJECT from Responce
	public JSONObject getReg(JSONObject jsonRequest) throws HttpHostConnectException {

		try{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPostReg = new HttpPost(URL);
			StringEntity stringEntityReg = new StringEntity(jsonRequest.toString());
			Log.e("Login request-----",jsonRequest.optString("userID"));
			stringEntityReg.setContentType("application/json");
			httpPostReg.setEntity(stringEntityReg);

			// This is a blocking network call, so it cannot run on the main thread. Login calls it
			// from doInBackground.
			HttpResponse httpReg = httpClient.execute(httpPostReg);
			HttpEntity Regresponse = httpReg.getEntity();
			if (Regresponse != null)
			{
				resultReg = EntityUtils.toString(Regresponse);
			}
			httpClient.getConnectionManager().shutdown();

		}  catch (UnsupportedEncodingException e)
		{
			jsonReg=null;
			e.printStackTrace();
		} catch (ClientProtocolException e)
		{
			jsonReg=null;
			e.printStackTrace();
		} catch (IOException e) {
			jsonReg=null;
			e.printStackTrace();
		}

		try {
			// Concatenation turns a null body into the text "null", which JSONObject rejects as
			// not an object, so the catch runs. The catch returns jobjReg unchanged: null on a
			// fresh instance, or the previous call's object on a reused one.
			jsonReg=""+resultReg;
			jobjReg = new JSONObject(jsonReg);
			return jobjReg;
		} catch (Exception e) {
			jsonReg=null;
			return jobjReg;
		}
	}

	/**
	 * Same request, read and parse sequence as getReg, sent to the logout endpoint. The failure
	 * and null cases match getReg.
	 */
	public JSONObject getLogout(JSONObject jsonRequest) throws HttpHostConnectException {

		try{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPostReg = new HttpPost(URL_Logout);
			StringEntity stringEntityReg = new StringEntity(jsonRequest.toString());
			Log.e("Logout request-----","----"+jsonRequest.toString());
			stringEntityReg.setContentType("application/json");
			httpPostReg.setEntity(stringEntityReg);

			HttpResponse httpReg = httpClient.execute(httpPostReg);
			HttpEntity Regresponse = httpReg.getEntity();
			if (Regresponse != null)
			{
				resultReg = EntityUtils.toString(Regresponse);
			}
			httpClient.getConnectionManager().shutdown();

		}  catch (UnsupportedEncodingException e)
		{
			jsonReg=null;
			e.printStackTrace();
		} catch (ClientProtocolException e)
		{
			jsonReg=null;
			e.printStackTrace();
		} catch (IOException e) {
			jsonReg=null;
			e.printStackTrace();
		}

		try {
			jsonReg=""+resultReg;
			jobjReg = new JSONObject(jsonReg);
			return jobjReg;
		} catch (Exception e) {
			jsonReg=null;
			return jobjReg;
		}
	}
}
