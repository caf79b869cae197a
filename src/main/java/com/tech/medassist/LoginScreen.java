/*
 * Signs a user in: checks the username and password fields locally, posts them as URL-encoded JSON
 * on a worker thread, and routes the reply to one of two main-thread Handlers. On success,
 * `handler` parses `user_data` into the twelve-slot `userString` array, saves the same values to
 * preferences and `ApplicationStatus`, and opens `ProfileScreen`. On failure, `failureHandler`
 * shows either a connection error or the server's own message. The worker thread writes `response`
 * and both handlers read it, and `getLoginResponse` must create `progressdialog` before starting
 * the thread because each handler dismisses it.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.JsonPostRequest;

import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends Activity
{
	/**
	 * Raw reply body, already URL-decoded by the worker thread; it is only read after a message is
	 * posted, so the handlers see the finished value.
	 */
	String response = null;
	/**
	 * A single JSON object shared by every login attempt; a new attempt's `put` calls overwrite
	 * the `user_name` and `password` keys.
	 */
	JSONObject parameters = new JSONObject();
	ProgressDialog progressdialog = null;

	/**
	 * The slot order is read by other screens: 1 user name, 8 user id, 10 the "how did you find
	 * us" value, which is used as a company id elsewhere.
	 */
	String[] userString = new String[12];
	boolean loginFlage;

	EditText editName;
	EditText editPass;
	Handler hndler;
	/**
	 * Created while the activity is constructed on the main thread, so `handleMessage` runs there
	 * and can touch views and dialogs; it only receives message 0, after the server returned
	 * status_id 1.
	 */
	Handler handler = new Handler()
	{
		@SuppressWarnings("unused")
		public void handleMessage(Message message)
		{
			super.handleMessage(message);

			JSONObject jsonObject = null;
			progressdialog.dismiss();
			try
			{
				jsonObject = new JSONObject(response);
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}

			try
			{
				String userZip, userName, textAlert, deviceToken, deviceType, soutAlert, userPassword, deviceId, userId, userEmail, findUs, badgeAlert;

				userZip = jsonObject.getJSONObject("user_data").getString("user_zipcode");
				userName = jsonObject.getJSONObject("user_data").getString("user_name");
				textAlert = jsonObject.getJSONObject("user_data").getString("text_alert");
				deviceToken = jsonObject.getJSONObject("user_data").getString("device_token");
				deviceType = jsonObject.getJSONObject("user_data").getString("device_type");
				soutAlert = jsonObject.getJSONObject("user_data").getString("sound_alert");
				// Slot 6 and the stored "password" preference hold the value returned by
				// `ApplicationStatus.passwordDigest`, not the server's raw field.
				userPassword = ApplicationStatus.passwordDigest(jsonObject.getJSONObject("user_data").getString("user_password"));
				deviceId = jsonObject.getJSONObject("user_data").getString("device_id");
				userId = jsonObject.getJSONObject("user_data").getString("user_id");
				userEmail = jsonObject.getJSONObject("user_data").getString("user_email_id");
				findUs = jsonObject.getJSONObject("user_data").getString("how_did_you_find_us");
				badgeAlert = jsonObject.getJSONObject("user_data").getString("badge_alert");

				userString[0] = userZip;
				userString[1] = userName;
				userString[2] = textAlert;
				userString[3] = deviceToken;
				userString[4] = deviceType;
				userString[5] = soutAlert;
				userString[6] = userPassword;
				userString[7] = deviceId;
				userString[8] = userId;
				userString[9] = userEmail;
				userString[10] = findUs;
				userString[11] = badgeAlert;

				SharedPreferences getting = getSharedPreferences(APIConstant.PREDATA, Context.MODE_PRIVATE);
				SharedPreferences.Editor sEdit = getting.edit();
				sEdit.putString("userName", userName);
				sEdit.putString("password", userPassword);
				sEdit.putString("userZip", userZip);
				sEdit.putString("textAlert", textAlert);
				sEdit.putString("deviceToken", deviceToken);
				sEdit.putString("deviceType", deviceType);
				sEdit.putString("soutAlert", soutAlert);

				sEdit.putString("deviceId", deviceId);
				sEdit.putString("userId", userId);
				sEdit.putString("userEmail", userEmail);
				sEdit.putString("findUs", findUs);
				sEdit.putString("badgeAlert", badgeAlert);
				// `commit` writes synchronously before the data is also handed to
				// `ApplicationStatus` and the next screen.
				sEdit.commit();
				ApplicationStatus.addUserLoginData(getApplicationContext(), userString);
			} catch (Exception e)
			{
			}

			try
			{
				Intent intent = new Intent();
				intent.setClass(LoginScreen.this, ProfileScreen.class);
				// The array goes to `ProfileScreen` in this same order, and `finish` removes the
				// login screen from the back stack.
				intent.putExtra("userData", userString);
				startActivity(intent);

				finish();
			} catch (Exception e)
			{
			}
		}
	};
	/**
	 * Receives message 1 for transport or parse failures and message 0 when the server answered
	 * with a status_id other than 1.
	 */
	Handler failureHandler = new Handler()
	{
		public void handleMessage(Message message)
		{
			super.handleMessage(message);
			loginFlage = true;
			progressdialog.dismiss();
			try
			{
				AlertDialog.Builder alertbox = new AlertDialog.Builder(LoginScreen.this);
				// message 1: the request failed, or its reply had no status
				alertbox.setMessage(message.what == 1 ? "Connection Error!" : new JSONObject(response).getJSONObject("status").getString("status_msg"));
				alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{

					}
				});
				alertbox.show();

			} catch (JSONException e)
			{
				
				e.printStackTrace();
			}
			Log.i("Json Parser for News Details", "success = 0 in response");
		}
	};

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);

		final Button Cancelbutton = (Button) findViewById(R.id.Cancelbutton);
		editName = (EditText) findViewById(R.id.loginusername1);
		editPass = (EditText) findViewById(R.id.password1);

		try
		{
			TextView forgetText = (TextView) findViewById(R.id.forgetText);

			forgetText.setText("Forgot Password ?");
			// Opens the support page in a browser; if no activity can handle the view intent, the
			// exception is caught and nothing happens.
			forgetText.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					try
					{
						Intent i = new Intent();

						i.setAction(Intent.ACTION_VIEW);
						i.addCategory(Intent.CATEGORY_BROWSABLE);

						i.setData(Uri.parse("http://vendor.example/support/"));

						startActivity(i);
					} catch (Exception e)
					{

						e.printStackTrace();
					}
				}
			});

		} catch (Exception e)
		{

		}

		Cancelbutton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{

				onBackPressed();
			}
		});
		Button Loginbutton = (Button) findViewById(R.id.Loginbutton);
		Loginbutton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{

					// The name is trimmed, but the password is not, so " bob " passes the space
					// scan below while a password "ab c " or " abc" is rejected.
					String nameValue = editName.getText().toString().trim();
					String passValue = String.valueOf(editPass.getText());

					boolean nameFlage = false;
					boolean passFlage = false;

					// Finds an inner space: "bo b" sets `nameFlage`, and the scan stops at the
					// first hit.
					for (int nLeg = 0; nLeg < nameValue.length(); nLeg++)
					{
						if (nameValue.charAt(nLeg) == ' ')
						{
							nameFlage = true;
							break;
						}
					}

					for (int pLeg = 0; pLeg < passValue.length(); pLeg++)
					{
						if (passValue.charAt(pLeg) == ' ')
						{
							passFlage = true;
							break;
						}
					}

					// Empty fields or fields containing spaces are rejected
					if (String.valueOf(editName.getText()).equals("") || (String.valueOf(editName.getText()) == null)
							|| String.valueOf(editPass.getText()).equals("") || (String.valueOf(editPass.getText()) == null)
							|| (nameFlage == true) || (passFlage == true))
					{

						try
						{
							AlertDialog.Builder alertbox = new AlertDialog.Builder(LoginScreen.this);
							alertbox.setMessage("Invalid Username or Password, Please try again!");
							alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface arg0, int arg1)
								{
								}
							});
							alertbox.show();

						} catch (Exception IE)
						{
							System.out.println("error is occured in start the toast method.");

						}

						return;
					}
					
					 // Connectivity is checked here and again inside `getLoginResponse`.
					 if (isOnline())
					{
						// Sends the untrimmed field text, so a name typed as "bob " goes to the
						// server with its trailing space; the returned array is not used.
						getLoginResponse(String.valueOf(editName.getText()), String.valueOf(editPass.getText()), "", "userLogin");

					} else
					{
						AlertDialog.Builder alertbox = new AlertDialog.Builder(LoginScreen.this);
						alertbox.setMessage("Connection Error!");
						alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface arg0, int arg1)
							{
							}
						});
						alertbox.show();

					}
					 
				} catch (Exception e)
				{
				}
			}

		});

	}
	public void onStart()
	{
		super.onStart();
		// Starts the analytics session; it is paired with the end call in `onStop`.
		FlurryAgent.onStartSession(this,APIConstant.FLURRY_CODE);
	}

	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	/**
	 * Returns at once, before the worker finishes, so the returned array holds values from an
	 * earlier successful login or nulls; the real result arrives through the handlers.
	 * `functionName` picks the server action.
	 */
	public String[] getLoginResponse(final String uName, final String uPass, final String func_name, final String functionName)
	{
		try
		{
			// Must be set before any handler can run, since both dismiss it.
			progressdialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
			Thread t = new Thread(new Runnable()
			{

				public void run()
				{
					try
					{
						parameters.put("user_name", uName);
						parameters.put("password", uPass);

						// The JSON text is URL-encoded and sent as the "json" field beside
						// "functionName".
						String jsonText = URLEncoder.encode(parameters.toString(), "UTF-8");

						ArrayList<String[]> m_fields = new ArrayList<String[]>();
						String[] field1 = { "functionName", functionName };
						String[] field2 = { "json", jsonText };
						m_fields.add(field1);
						m_fields.add(field2);
						JsonPostRequest postrequest = new JsonPostRequest();
						InputStream is = JsonPostRequest.doPost(APIConstant.URL1, m_fields, null, null, null, new DefaultHttpClient());
						// Any failure from here up to the decode posts message 1 and stops the
						// thread.
						response = new String(postrequest.inputSteamToString(is));

						response = URLDecoder.decode(response, "UTF-8");
					} catch (Exception e)
					{
						failureHandler.sendEmptyMessage(1);
						return;
					}

					try
					{
						JSONObject jobj = new JSONObject(response);
						// A reply without a `status` object or `status_id` throws and is reported
						// as a connection error (message 1).
						int status_id = jobj.getJSONObject("status").getInt("status_id");
						if (status_id == 1)
						{
							handler.sendEmptyMessage(0);

						} else
						{
							failureHandler.sendEmptyMessage(0);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						failureHandler.sendEmptyMessage(1);
					}

				}
			});
			// When offline the thread is never started, so no handler runs and the dialog is
			// dismissed here instead.
			if (!ApplicationStatus.getOnLineStatus(getApplicationContext()))
			{
				progressdialog.dismiss();
				try
				{
					AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
					alertbox.setMessage("Internet is not available & try!");
					alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
						}
					});
					alertbox.show();
				} catch (Exception IE)
				{
					System.out.println("error is occured in start the toast method.");
				}
			} else
			{
				t.start();
			}
		} catch (Exception e)
		{
		}
		return userString;
	}

	public boolean isOnline()
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Requires an active network that reports both available and connected; a missing network
		// returns false.
		if (conMgr.getActiveNetworkInfo() == null)
		{
			return false;
		} else if (conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected())
		{
			return true;
		}
		return false;
	}
}
