/*
 * Wraps a UserDto so that callers read and write user fields through one object. Most setters
 * write straight into the wrapped DTO and then dispatch a ChangeEvent naming the property, so
 * listeners learn which field changed. A MedicalConditions object is built from the DTO's
 * Conditions string, and a listener keeps that string in step whenever the selection changes.
 * Whether the user counts as stored locally or on the server is worked out from Id and ApiId.
 * Statistics calls pass through to StatisticsModel's per-user cache, either on the calling thread
 * or on a background executor.
 */
package com.ixrovex.android.rennerix.models;

import android.text.TextUtils;
import android.util.Log;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.ixrovex.android.rennerix.dtos.UserDto;
import com.ixrovex.android.rennerix.events.Event;
import com.ixrovex.android.rennerix.events.EventDispatcher;
import com.ixrovex.android.rennerix.events.IEventListener;

import java.util.ArrayList;
import java.util.List;

public class UserModel extends EventDispatcher 
{
	// region Const

			// region Gender
	
	public static final String CONST_MALE = "m";
	public static final String CONST_FEMALE = "f";
	public static final String CONST_UNKNOWN = "";
	
			// endregion
	
			// region Age
	
	public static final int MIN_AGE = 1;
	/**
	 * setAge stores any int without checking it against MIN_AGE or MAX_AGE, so callers must apply
	 * these bounds themselves.
	 */
	public static final int MAX_AGE = 120;
	public static final int DEFAULT_AGE = 30;
	
			// endregion
	
			// region Other
	
	public static final int MAX_NUMBER_OF_USERS_PER_DEVICE = 5;
	private static final int DEFAULT_NUMBER_OF_FREE_SESSIONS = 5;
	
			// endregion
	
	// endregion
	
	// region Fields 
	
	private UserDto userData;
	/**
	 * Always points at the same object that conditionsSelectionChangedListener is registered on.
	 * It is replaced only through setConditions, which moves the listener across.
	 */
	private MedicalConditions conditions;
	
	// endregion
	
	// region Constructor
	
	public UserModel()
	{
		userData = new UserDto();
		
		initUserModel();
		
		// A new user starts with Id 0, so isSavedToDb is false until setId stores a positive id.
		// Until then StatisticsModel computes no stats for it.
		setAge(DEFAULT_AGE);
	}
	
	public UserModel(UserDto userData)
	{
		// The DTO is held by reference, so every setter changes the caller's object directly.
		this.userData = userData;
		
		initUserModel();
	}
	
	private void initUserModel()
	{
		// Must run after userData is assigned, because the conditions are parsed from
		// userData.Conditions.
		conditions = new MedicalConditions(userData.Conditions);	
		addConditionChangedListener();
	}
	
	// endregion
	
	// region Private methods
	
	private void addConditionChangedListener()
	{
		conditions.addListener("selectionChangedEvent", conditionsSelectionChangedListener);		
	}
	
	private void removeConditionChangedListener()
	{
		conditions.removeListener("selectionChangedEvent", conditionsSelectionChangedListener);		
	}
	
	// endregion
	
	// region Basic methods
	
	public boolean isSavedToDb()
	{
		// Zero or negative ids count as unsaved. StatisticsModel's getStatsForUser returns null
		// for such users, and its update and invalidate calls do nothing.
		return userData.Id > 0;
	}
	
	public boolean isSavedToServer()
	{
		return userData.ApiId > 0;
	}
	
	public void fireOnChangeEvent(String propertyId)
	{
		// Public so that code outside the setters can announce a change too. The argument should
		// be one of the ChangeEvent property constants.
		dispatchEvent(new ChangeEvent(propertyId));
	}
	
	public UserDto getDataObject()
	{
		return userData;
	}
	
	// endregion
	
	// region Static methods
	
	public static List<UserModel> toList(List<UserDto> userDataObjects)
	{
		List<UserModel> users = new ArrayList<UserModel>();
		for (UserDto userData : userDataObjects)
		{
			// Each model wraps the given DTO as-is and registers its own listener on a new
			// conditions object.
			users.add(new UserModel(userData));
		}
		
		return users;
	}
	
	// endregion
	
	// region Event classes
	
	public static class ChangeEvent extends Event
	{	
		// region Const
		
		public static final String PROPERTY_CHANGED_EVENT = "propertyChangedEvent";
		
				// region Propertys		
		
		public static final String ID = "id";
		public static final String API_ID = "api_id";	
		public static final String API_KEY = "api_key";
		public static final String ACCOUNT = "account";		
		public static final String NAME = "name";
		public static final String GENDER = "gender";
		public static final String AGE = "age";
		public static final String CURRENT_SESSION = "current_session";
		public static final String ACCOUNT_CONFIRMED = "account_confirmed";
		public static final String ACCESS_EXPIRATIO = "access_expiration";
		public static final String LAST_SYNCED_SCORES = "last_synced_scores";
		public static final String MEDICAL_CONDITIONS = "medical_conditions";
		public static final String FBI_CALCULATION_METHOD = "fbi_calculation_method";
		public static final String FBI_CALCULATION_AGE = "fbi_calculation_age";
		public static final String FBI_CALCULATION_GENDER = "fbi_calculation_gender";
		public static final String FBI_CALCULATION_NO_SAMPLES = "fbi_calculation_no_samples";
		public static final String CURRENT_SESSION_FBI = "current_session_fbi";
		
				// endregion
		
		// endregion
		
		// region Fields
		
		private String propertyId;	
		
		
		
		// endregion
		
		// region Constructor
		
		public ChangeEvent(String propertyId)
		{
			// Every ChangeEvent uses the same event name. Listeners tell changes apart by
			// comparing getPropertyId with the constants above.
			super(PROPERTY_CHANGED_EVENT);
			
			this.propertyId = propertyId;
		}
		
		// endregion
		
		// region Getters
		
		public String getPropertyId()
		{
			return propertyId;
		}
		
		// endregion
	}
	
	// endregion
	
	// region Property getters/setters	
			// region ID	
	
	public long getId() 
	{
		return userData.Id;
	}

	public void setId(long id) 
	{
		userData.Id = id;
		fireOnChangeEvent(ChangeEvent.ID);
	}
	
			// endregion
	
			// region Api ID
	
	public int getApiId() 
	{
		return userData.ApiId;
	}

	public void setApiId(int apiId) 
	{
		userData.ApiId = apiId;
		fireOnChangeEvent(ChangeEvent.API_ID);
	}
	
			// endregion
	
			// region Api key
	
	public String getApiKey() 
	{
		return userData.ApiKey;
	}

	public void setApiKey(String apiKey) 
	{
		userData.ApiKey = apiKey;
		fireOnChangeEvent(ChangeEvent.API_KEY);
	}
	
			// endregion
	
			// region Account
	
	/**
	 * Gets the account, or "" if there is no account
	 */
	public String getAccount() 
	{
	    return TextUtils.isEmpty(userData.Account) ? CONST_UNKNOWN : userData.Account;
	}

    /**
     * Sets the account
     */
	public void setAccount(String account) 
	{
        // Null and "" are both stored exactly as given. Only getAccount folds them together,
        // returning CONST_UNKNOWN for either.
        String accountValue = account;
        if (TextUtils.isEmpty(account))
        {
            if (account == null)
            {
                accountValue = null;
            } else if (account.equals(""))
            {
                accountValue = "";
            }
        }

		userData.Account = accountValue;
		fireOnChangeEvent(ChangeEvent.ACCOUNT);
	}
	
			// endregion
			// region FB
	public boolean getIsFBConnect()
	{
		return userData.fb_connected;
	}
	
	/**
	 * This setter and setFBEmail fire no ChangeEvent, so property listeners are not told when
	 * these fields change.
	 */
	public void setIsFBConnected(boolean isConnected)
	{
		userData.fb_connected = isConnected;
	}
	
	public String getFBEmail()
	{
		return userData.fb_email;
	}
	
	public void setFBEmail(String email)
	{
		userData.fb_email = email;
	}
	
			// endregion
	
			// region Name

	public String getName() 
	{
		return userData.Name;
	}

	public void setName(String name) 
	{
		userData.Name = name;
		fireOnChangeEvent(ChangeEvent.NAME);
	}
	
	//endregion
	
			// region Gender
	
	public String getGender() 
	{
		return userData.Gender;
	}

	public void setGender(String gender) 
	{
		userData.Gender = gender;
		fireOnChangeEvent(ChangeEvent.GENDER);
	}
	
			// endregion
	
			// region Age
	
	public int getAge() 
	{
		return userData.Age;
	}
	
	public void setAge(int age) 
	{
		userData.Age = age;
		fireOnChangeEvent(ChangeEvent.AGE);
	}
	
			// endregion
	
			// region  Current session
	
	public int getCurrentSession()
	{
		return userData.CurrentSession;
	}
	
	public void setCurrentSession(int currentSession)
	{
		userData.CurrentSession = currentSession;
		fireOnChangeEvent(ChangeEvent.CURRENT_SESSION);
	}

	    // endregion
	
			// region Medical conditions
	
	public MedicalConditions getConditions()
	{
		return conditions;
	}

	public void setConditions(MedicalConditions conditions)
	{
		// Stop listening to the old conditions and listen to the new ones
		removeConditionChangedListener();
		// The old listener is removed before the field is swapped. Otherwise the previous
		// conditions object would keep calling back into this model and overwrite
		// userData.Conditions with stale data.
		this.conditions = conditions;
		addConditionChangedListener();
		
		// The DTO keeps only the pipe-delimited string form, so it is rebuilt from the new object
		// here.
		userData.Conditions = conditions.toPipeDelimitedString();
		
		fireOnChangeEvent(ChangeEvent.MEDICAL_CONDITIONS);
	}
	
	    // endregion
	
			// region Account confirmed

	public boolean isAccountConfirmed()
	{
		return userData.AccountConfirmed;
	}
	
	public void setAccountConfirmed(boolean accountConfirmed)
	{
		userData.AccountConfirmed = accountConfirmed;
		fireOnChangeEvent(ChangeEvent.ACCOUNT_CONFIRMED);
	}
	
			// endregion
	
			// region Access expiration
	
	public long getAccessExpiration()
	{
		return userData.AccessExpiration;
	}
	
	public boolean hasSubscription()
	{
		// Only checks for a nonzero value. An expiration time in the past still counts as a
		// subscription.
		return userData.AccessExpiration != 0;
	}
	
	public void setAccessExpiration(long accessExpirationInMillis)
	{
		userData.AccessExpiration = accessExpirationInMillis;
		fireOnChangeEvent(ChangeEvent.ACCESS_EXPIRATIO);
	}
	
			// endregion
	
			// region Last synced scores
	
	public long getLastSyncedScores()
	{
		return userData.LastSyncedScores;
	}
	
	public void setLastSyncedScores(long lastSyncedScores)
	{
		userData.LastSyncedScores = lastSyncedScores;
		fireOnChangeEvent(ChangeEvent.LAST_SYNCED_SCORES);
	}
	
			// endregion
	
			// region FBI calculation
	
	public String getFbiCalculationMethod()
	{
		return userData.FbiCalculationMethod;
	}
	
	public void setFbiCalculationMethod(String fbiCalculationMethod)
	{
		userData.FbiCalculationMethod = fbiCalculationMethod;
		fireOnChangeEvent(ChangeEvent.FBI_CALCULATION_METHOD);
	}
	
			// endregion
	
	        // region FBI calculation no samples

	public int getFbiCalculationNoSamples()
	{
	    return userData.FbiCalculationNoSamples;
	}
	
	public void setFbiCalculationNoSamples(int fbiCalculationNoSamples)
	{
	    userData.FbiCalculationNoSamples = fbiCalculationNoSamples;
	    fireOnChangeEvent(ChangeEvent.FBI_CALCULATION_NO_SAMPLES);
	}

	    // endregion
	
	        // region FBI calculation age

	public int getFbiCalculationAge()
	{
	    return userData.FbiCalculationAge;
	}
	
	public void setFbiCalculationAge(int fbiCalculationAge)
	{
	    userData.FbiCalculationAge = fbiCalculationAge;
	    fireOnChangeEvent(ChangeEvent.FBI_CALCULATION_AGE);
	}

	        // endregion
	
	        // region FBI calculation gender

	public String getFbiCalculationGender()
	{
	    return userData.FbiCalculationGender;
	}

	public void setFbiCalculationGender(String gender)
	{
	    userData.FbiCalculationGender = gender;
	    fireOnChangeEvent(ChangeEvent.FBI_CALCULATION_GENDER);
	}
	
	    // endregion
	
	        // region Current session FBI

	public int getCurrentSessionFbi()
	{
	    return userData.CurrentSessionFbi;
	}

	public void setCurrentSessionFbi(int fbi)
	{
	    userData.CurrentSessionFbi = fbi;
	    fireOnChangeEvent(ChangeEvent.CURRENT_SESSION_FBI);
	}

	
	        // endregion
	
	// endregion
	
	// region Public methods
	
	public int getTrainingSessionsLeft(int subscriptionSessionsLeft)
	{
		// If current session is 1, we still have 5 free left
		int freeSessionsLeft = DEFAULT_NUMBER_OF_FREE_SESSIONS - getCurrentSession() + 1;
		// Example: at session 1 there are 5 - 1 + 1 = 5 free sessions left. At session 8 the
		// result is 5 - 8 + 1 = -2, which is clamped to 0, so only the subscription sessions
		// remain.
		if (freeSessionsLeft < 0)
		{
			freeSessionsLeft = 0;
		}
		
		return freeSessionsLeft + subscriptionSessionsLeft;
	}
	
	public int getBottomAgeBorder()
	{
		// Integer division truncates to the decade. For example, age 37 gives a bottom border of
		// 30 and a top border of 39, and age 5 gives 0 and 9.
		int decadesOld = getAge() / 10;
		return decadesOld * 10;
	}
	
	public int getTopAgeBorder()
	{
		int decadesOld = getAge() / 10;
		return (decadesOld * 10) + 9;
	}
	
	// endregion
	
	// region Listeners
	
	private IEventListener conditionsSelectionChangedListener = new IEventListener()
	{	
		// The anonymous listener is a field initializer, so it already exists before any
		// constructor body calls initUserModel to register it. On each selectionChangedEvent it
		// reads the current conditions field, so it stays correct after setConditions swaps the
		// object.
		@Override
		public void onEvent(Event event) 
		{
			// Just replace what is in the User data object with the new conditions
			userData.Conditions = conditions.toPipeDelimitedString();
			
			fireOnChangeEvent(ChangeEvent.MEDICAL_CONDITIONS);
		}
	};
	
	/**
	 * Removes this model's listener from the conditions object, so that object stops calling back
	 * into this model and rewriting its DTO.
	 */
	@Override
	public void dispose()
	{
		// If the model is removed, we should make sure it is unlinked from any previous objects
		removeConditionChangedListener();
	}
	
	// endregion
	
	// region Stats
	
	public StatisticsModel getStats()
	{
		// Returns null for unsaved users. If no cached entry exists yet, the full calculation runs
		// on the calling thread. After that the cached result is returned until it is invalidated
		// or force-updated.
		return StatisticsModel.getStatsForUser(this);
	}
	
	public void updateStatistics(final boolean forceUpdate)
	{
		// The calculation runs off the calling thread. It recomputes only when forceUpdate is true
		// or the cache has no entry for this user. A RuntimeException is logged rather than
		// rethrown, so the caller receives no failure signal and any existing cached stats stay in
		// place.
		BackgroundExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					StatisticsModel.updateStatisticsForUser(UserModel.this, forceUpdate);
				} catch (RuntimeException e)
				{
					
					Log.e(UserModel.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
	
	// endregion
}
