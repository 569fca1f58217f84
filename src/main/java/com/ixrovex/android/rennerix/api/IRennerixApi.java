/*
 * Declares the calls the app makes to its server; each one reports back through an IApiCallback
 * instead of returning a value. The callback receives a status of SUCCESS, ERROR or NO_CONNECTION
 * together with a map of named result values, and IResultDataParser fills such a map from a JSON
 * response.
 */
package com.ixrovex.android.rennerix.api;

import com.ixrovex.android.rennerix.models.GameStatsModel;
import com.ixrovex.android.rennerix.models.PurchaseModel;
import com.ixrovex.android.rennerix.models.ScoreModel;
import com.ixrovex.android.rennerix.models.UserModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface IRennerixApi
{

	// METHOD SIGNATURES
	void createGuestUser(IApiCallback callback);
	
	void updateInfo(UserModel user, IApiCallback callback);

	void syncScores(UserModel user, boolean isGetAllScores, IApiCallback callback);
	
	void newFBConnect(UserModel user, String email, String password, IApiCallback callback);

	void existingFBConnect(UserModel user, String email, String password, IApiCallback callback);
	
	void userStatus(UserModel user, IApiCallback callback);
	
	void gamesStatus(UserModel user, IApiCallback callback);
	
	@Deprecated
	void getUserList(List<String> accounts, IApiCallback callback);

	void forgotPassword(String email, IApiCallback callback);
	
	void getStats(UserModel user, List<String> gameIds, IApiCallback callback);
	
	void updateGames(UserModel user, List<GameStatsModel> games, IApiCallback callback);
	
	void appUpdated(IApiCallback callback);
	
	void appStarted(UserModel user, IApiCallback callback);
	
	void firstRun(String gcmRegistrationId, IApiCallback callback);
	
	void updateSubscription(UserModel user, PurchaseModel purchase, IApiCallback callback);
	
	void updatePushToken(String gcmRegistrationId, IApiCallback callback);
	
	void writeScores(UserModel user, List<ScoreModel> scores, IApiCallback callback);

	// DECLARATIONS
	public interface IResultDataParser
	{
		/**
		 * Adds values read from json into resultData, the same map type that IApiCallback hands
		 * back; org.json read errors may come out as JSONException.
		 */
		void parse(JSONObject json, HashMap<String, Object> resultData) throws JSONException;
	}

	public interface IApiCallback
	{
		/**
		 * resultData maps string keys to Object values, so the receiver has to cast each value
		 * according to its key.
		 */
		void onCallCompleted(ApiCallbackResultStatus result, HashMap<String, Object> resultData);
	}

	public static enum ApiCallbackResultStatus
	{
		SUCCESS, ERROR, NO_CONNECTION
	}
}
