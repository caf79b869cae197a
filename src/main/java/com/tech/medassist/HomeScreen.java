/*
 * Runs the first screen where a user signs up, or moves on to the login screen. On start,
 * spinnerHandler gets message 0, fetches the company list on a worker thread, then on message 1
 * syncs it into local storage and fills the spinner from what is stored. The register button
 * checks the form and calls getRegisterResponse, which posts the data on a worker thread. The
 * outcome comes back through handler on success, or through failureHandler on failure. The fields
 * response, userString and findUscompanyId are shared between those threads and handlers, so each
 * handler reads what the last worker wrote.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.JsonDatabase;
import com.tech.controller.JsonPostRequest;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents home screen of the Med-Assist i.e., it must be called initially when user installs the application.
 * User can register from this activity by submitting the required details in the forms and, by getting the updated company names.
 * User can also register as well as logged in. If the user is already registered then those users can logged in by giving the 
 * username and password. 
 */

public class HomeScreen extends Activity {
	
	/***************Initialization of variables and initialization of objects.*********/
	TextView tViewAccept;
	/**
	 * Registration request body; the same object is reused, so each call overwrites the same keys
	 * rather than adding new ones.
	 */
	JSONObject parameters=new JSONObject();
	/**
	 * Request body for the company list; it only ever carries timestamp "0".
	 */
	JSONObject parameters_find=new JSONObject();
	/**
	 * Raw reply text written by whichever worker thread ran last and read later by handler and
	 * failureHandler, so it must be set before those handlers get a message.
	 */
	String response=new String();
	EditText editname, editPass, editEmail,editZip;
	/**
	 * Twelve user fields in the fixed order filled by handler: zip, name, text alert, device
	 * token, device type, sound alert, password digest, device id, user id, email, find-us value,
	 * badge alert.
	 */
	String[] userString= new String[12];
	 /**
	  * Company id sent as how_did_you_find_us; set on each spinner selection and again when "None"
	  * is chosen at submit time.
	  */
	 String findUscompanyId;
	 String string_spinner;
	protected ArrayAdapter<CharSequence> mAdapter;
	/**
	 * Parsed web reply handed from the worker thread to message 1 of spinnerHandler.
	 */
	ArrayList<String[]> itemsArray;
	/**
	 * Stays null until a reply with a non-empty-looking companyList array is parsed, and keeps its
	 * last value if a later reply lacks one.
	 */
	ArrayList<String[]> companyList=null;
	Spinner editFindUs;
	String TAG = "In HomeScreen Class";
	ProgressDialog dialog,progressdialog;
	 /**
	  * Display name of the current spinner choice, kept static so it outlives this instance.
	  */
	 public static String company_name="";
	 CheckBox editCheck;
	 DatabaseManager databaseManagerObj;
	 
		/********************* Handlers for the company list and the registration result *******************/
	 
     Handler spinnerHandler = new Handler()
		{
			// Rows read back from local storage; column 0 is the company name shown in the spinner
			// and column 1 is its id.
			ArrayList<ArrayList<String>> sqlitecompanyList;

			@Override
			public void handleMessage(Message msg)
			{
				
			// Messages are handled in two stages: what 0 starts the network fetch and returns, and
			// any other value falls through to build the spinner on the UI thread.
			super.handleMessage(msg);
				try 
				{		
					/***** Consuming webservice for the company names, off the main thread; message 1 builds the list **********/
					if (msg.what == 0) {
						// The HTTP call runs off the UI thread; once it finishes, message 1 posts
						// the result back so the spinner is touched only on the UI thread.
						new Thread() {
							public void run() {
								itemsArray = getCompanyNames("getCompanyList");
								spinnerHandler.sendEmptyMessage(1);
							}
						}.start();
						return;
					}
				}
				catch (Exception e) 
				{
					System.out.println("error is occured :-"+e.getMessage() );
					return;
				}
                try
                {
                	/******** DB code is started here *************/
                	
                	JsonDatabase jdatabase = new JsonDatabase();
                	// Local storage is updated from the web list first, and the spinner is built
                	// from storage rather than from itemsArray.
                	jdatabase.syncCompanies(itemsArray, HomeScreen.this);
                	
                	// If sync or read fails, the error is swallowed and sqlitecompanyList keeps
                	// its earlier value, or stays null on the first run, in which case the block
                	// below throws and is caught.
                	sqlitecompanyList = ApplicationStatus.getCompanyName(getApplicationContext());
                }
                catch (Exception e) 
                {
                }
                	
                	try 
					{
						// Spinner labels line up by index with sqlitecompanyList so that a
						// position can be mapped back to a row.
						String items[] = new String[sqlitecompanyList.size()];
						System.out.println("HomeScreen.enclosing_method()..."+sqlitecompanyList.size());
						for( int i = 0 ; i < sqlitecompanyList.size() ; i++ )
						{
							// The default company is shown as "None" at index 0, and whatever
							// label index 0 held moves into the default's slot. For example, with
							// rows [A, Default, C] the result is ["None", A, C] when A was already
							// written at index 0.
							if( APIConstant.DEFAULT_COMPANY_NAME.equals(sqlitecompanyList.get(i).get(0)) )
							{
								System.out.println("via>>None==" + items[i]);
								String temp = items[0];
								items[i] = temp;
								items[0]="None";
								
								System.out.println("via>>None");
								
							}
							else
							{
								items[i] = sqlitecompanyList.get(i).get(0);
							}
							
						}

						// Built only once storage has been read, so a list that failed to load
						// leaves the spinner without an adapter.
						final ArrayAdapter<String> adapter = new ArrayAdapter<String>(HomeScreen.this, android.R.layout.simple_spinner_item,items);
						
						/**** Adding the company names to spinner adapter ***************/
						
						editFindUs.setAdapter(adapter);
						editFindUs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
						{
							public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3)
							{
								System.out.println("SPINNER_______________");
								// The id taken from the row at this position is only provisional,
								// because both branches below replace it with a database lookup.
								findUscompanyId = sqlitecompanyList.get(position).get(1);
								/****** setting the companyId of a particular company  ****/
								
								System.out.println("findusId....line 421..." + findUscompanyId);
								
								string_spinner = (String) editFindUs.getSelectedItem();
								company_name = string_spinner;
								System.out.println(".....line 425 conpamany name....."+company_name);
																	
								// The reference check works because the spinner holds the same
								// interned "None" literal assigned when the labels were built.
								if(company_name=="None")
								{
									// Each lookup opens and closes the database around a single
									// query, so no connection stays open between selections.
									databaseManagerObj.open();
									findUscompanyId=databaseManagerObj.getCompanyId();
									databaseManagerObj.close();
									System.out.println("line 444 none company"+findUscompanyId);
								}
								else
								{
									databaseManagerObj.open();
									
									findUscompanyId=databaseManagerObj.getCompanyIdFromcompanyName(company_name);
									
									databaseManagerObj.close();
									
									System.out.println(" home screen line 450 not none company" + findUscompanyId);
									
								}
							}
							public void onNothingSelected(AdapterView<?> arg0) 
							{
									System.out.println("nothing selkected............................................................");
							}
						});
					}
					catch (Exception e) 
					{
						System.out.println("error is occured :-"+e.getMessage() );
					}

			}
		};
		/**
		 * Runs on the UI thread after a reply with status_id 1; it turns the user_data object into
		 * userString, saves it, and opens the profile screen.
		 */
		Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// progressdialog was shown by getRegisterResponse before the worker started, so it
				// exists by the time this message arrives.
				progressdialog.dismiss();
				try {
					// Any parse failure here ends in the outer empty catch, which leaves the
					// dialog closed and the screen unchanged.
					JSONObject jsonObject	=new JSONObject(response);
					try{
						
						/*********************** Json Parsing of User Information ***************/
						String userZip=jsonObject.getJSONObject("user_data").getString("user_zipcode");
						String userName = jsonObject.getJSONObject("user_data").getString("user_name");
						String textAlert = jsonObject.getJSONObject("user_data").getString("text_alert");
						String deviceToken = jsonObject.getJSONObject("user_data").getString("device_token");
						String deviceType = jsonObject.getJSONObject("user_data").getString("device_type");
						String soutAlert = jsonObject.getJSONObject("user_data").getString("sound_alert");
						// Only a digest of the returned password is kept, both in userString and
						// in preferences.
						String userPassword = ApplicationStatus.passwordDigest(jsonObject.getJSONObject("user_data").getString("user_password"));
						String deviceId = jsonObject.getJSONObject("user_data").getString("device_id");
						String userId = jsonObject.getJSONObject("user_data").getString("user_id");
						String userEmail = jsonObject.getJSONObject("user_data").getString("user_email_id");
						String findUs = jsonObject.getJSONObject("user_data").getString("how_did_you_find_us");
						String badgeAlert = jsonObject.getJSONObject("user_data").getString("badge_alert");
						// If any getString above throws, the inner catch prints it and the flow
						// still reaches the save and the screen change with whatever userString
						// already held.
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
						try {
							/*************** Saving the userData in sharedPreference *****************/
							SharedPreferences setting = getSharedPreferences(APIConstant.PREDATA, MODE_PRIVATE);				    
							SharedPreferences.Editor prefEditor = setting.edit();				    
							prefEditor.putString("userName",userName);				    
							prefEditor.putString("password",userPassword);				    
							prefEditor.putString("userZip", userZip);				    
							prefEditor.putString("deviceToken", deviceToken);				    
							prefEditor.putString("deviceType", deviceType);				    
							prefEditor.putString("soutAlert", soutAlert);				    
							prefEditor.putString("userId",userId);	
							prefEditor.putString("userEmail",userEmail);
							prefEditor.putString("findUs",findUs);
							prefEditor.putString("badgeAlert", badgeAlert);	
							
							prefEditor.commit();				    
				   
						} catch (Exception e) {
						}

					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						/******** Saving userData in DB for Global Variable ***************/
						ApplicationStatus.addUserLoginData(getApplicationContext(), userString);
						for(int i=0;i<userString.length;i++){
							// index 6 holds the password's digest, which is not logged
							System.out.println("AfterRegistration_userString["+i+"]"+(i == 6 ? "****" : userString[i]));
						}

						Intent intent=new Intent();
						intent.setClass(HomeScreen.this,ProfileScreen.class);
						intent.putExtra("userData", userString);
						startActivity(intent);
						// Ends this screen so that back from the profile screen does not return to
						// the sign-up form.
						finish();
						
			
					} catch (Exception e) {
						/******* Condition for User Failure *********/
						e.printStackTrace();
					}
				} catch (Exception e) {
				}
		
			}};
			/**
			 * Message 1 means the network call or reply parsing failed; message 0 means the server
			 * answered with a status_id other than 1, and its status_msg is shown.
			 */
			Handler failureHandler=new Handler(){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					progressdialog.dismiss();

					try {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(HomeScreen.this);
						// message 1: the request failed, or its reply had no status
				        alertbox.setMessage(msg.what == 1 ? "Connection Error !" : new JSONObject(response).getJSONObject("status").getString("status_msg"));
				        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface arg0, int arg1) {
				            	
				            }});alertbox.show();
				            Log.i("Json Parser for News Details", "success = 0 in response");
					} catch (Exception e) {
					}

				}};
				
				/**
				 * Validate user entered Email validation.
				 * @param emailAddress
				 * @return boolean
				 */
				public boolean isValidEmailAddress(String emailAddress) {
					// Accepts one or more of letters, digits or ._%+- before a single @, then a
					// host and a final dot followed by 2 to 4 letters. A five-letter ending after
					// the last dot fails, and so does any text with spaces, because matches()
					// needs the whole string to fit.
					java.util.regex.Pattern p = java.util.regex.Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
					java.util.regex.Matcher m = p.matcher(emailAddress);
					return m.matches();
				}

	/**
	 *This is the method which creates UI of the user registration, user is also able to log into the application
	 *by submitting inputs to the texts fields.
	 *@param Bundle  savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * @return void
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views and the database manager are set up before the spinner message is sent, because
		// spinnerHandler uses editFindUs and databaseManagerObj.
		super.onCreate(savedInstanceState);
		/***************** Initialization of variable for application *******************/
		setContentView(R.layout.homescreen);
		Button Loginbutton= (Button) findViewById(R.id.loginbutton);
		databaseManagerObj = new DatabaseManager(this);
		
		Button registrationButton = (Button) findViewById(R.id.registerbutton);
		tViewAccept = (TextView)findViewById(R.id.textView6Accept);
		String acceptString = "I accept the terms and conditions.";
		SpannableString content = new SpannableString(acceptString);
		// Underlines the whole sentence so it reads as a link; tapping it opens TermConScreen.
		content.setSpan(new UnderlineSpan(), 0, acceptString.length(), 0);
		tViewAccept.setText(content);
		try{
			getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			catch(Exception ee){}
		
		editname = (EditText) findViewById(R.id.username);
		editPass = (EditText) findViewById(R.id.password);
		editEmail = (EditText) findViewById(R.id.email);
		editZip = (EditText) findViewById(R.id.zip);
		editFindUs = (Spinner) findViewById(R.id.spinner1);
		editCheck=(CheckBox)findViewById(R.id.checkBox1);
		try{
			tViewAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(HomeScreen.this,TermConScreen.class);
					startActivity(intent);
				}
			});
		}catch(Exception ee){
			System.out.println("error is occured in click of text view.. :-"+ee.getMessage() );
		}
		
		try	{
			// Starts the two-stage company load described in spinnerHandler; this call only queues
			// message 0 and returns at once.
			spinnerHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			System.out.println("error is occured in the findus handler :-"+e.getMessage() );
		}
		registrationButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Checks run in order: terms box, password length, blanks or spaces, connectivity,
				// then email, and the first failing check shows its own alert.
				if (editCheck.isChecked()) {
				
					// Length counts the raw text, leading and trailing spaces included, while the
					// space scan below works on trimmed text. So "abc" followed by three spaces
					// passes both checks.
					if(String.valueOf(editPass.getText()).length()>=6)	{
						String nameSpace=editname.getText().toString().trim();
						String passSpace=editPass.getText().toString().trim();
							boolean nameFlage = false;
								boolean passFlage = false;
								// Only spaces inside the trimmed name or password are rejected;
								// tabs and other whitespace are not checked.
								for(int nLeg=0;nLeg<nameSpace.length();nLeg++){
									if(nameSpace.charAt(nLeg) == ' '){
										nameFlage = true;
										break;
									}
								}
								for(int pLeg=0;pLeg<passSpace.length();pLeg++){
									if(passSpace.charAt(pLeg) == ' '){
										passFlage = true;
										break;
									}
								}
								
								
					if (String.valueOf(editname.getText()).equals("") || String.valueOf(editname.getText())==null ||String.valueOf(editPass.getText()).equals("") ||String.valueOf(editPass.getText())==null || (nameFlage==true) || (passFlage==true)){
						
						
						try {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(HomeScreen.this);
						alertbox.setMessage("Invalid Username or Password, Please try again!");
						alertbox
								.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
									}
								});

						alertbox.show();
							} catch (Exception e) {

							}
					}
					else{
						if(isOnline()){
							// Email is optional: an empty field skips validation and still
							// registers, while a non-empty one must pass isValidEmailAddress.
							if(!editEmail.getText().toString().trim().equals("")){
								Boolean chk=isValidEmailAddress(editEmail.getText().toString().trim());
								if(chk==true){
									System.out.println("HomeScreen.onCreate(...).new OnClickListener() {...}.onClick()...."+editZip.getText());
									System.out.println("(String) editFindUs.getSelectedItem();...."+ editFindUs.getSelectedItem());
									// Looks the "None" id up again at submit time, in case no
									// selection callback has set findUscompanyId yet.
									if(editFindUs.getSelectedItem() == "None"){
										System.out.println("condition matched...........");
										databaseManagerObj.open();
										findUscompanyId=databaseManagerObj.getCompanyId();
										databaseManagerObj.close();
									}
									// The name, password, email and zip are sent untrimmed, and
									// the check box state is sent as the text "true" because this
									// branch only runs when it is checked.
									getRegisterResponse(String.valueOf(editname.getText()),
											String.valueOf(editPass.getText()), String.valueOf(editEmail.getText()),String.valueOf(editZip.getText()), findUscompanyId, String.valueOf(editCheck.isChecked()), "","addUser");
									System.out.println("Refistered company Id>>"+ findUscompanyId);
							}
							else{
							AlertDialog.Builder alertbox = new AlertDialog.Builder(HomeScreen.this);
							alertbox.setMessage("Invalid Email !");
							alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
							});
							
							alertbox.show();
						}	}
							else{
								System.out.println("insdie else..........");
								
								// Same "None" lookup as in the email branch, repeated here for
								// registrations with no email.
								if(editFindUs.getSelectedItem() == "None"){
									System.out.println("inside else if condition match line no. 262");
									databaseManagerObj.open();
									findUscompanyId=databaseManagerObj.getCompanyId();
									databaseManagerObj.close();
								}
								getRegisterResponse(String.valueOf(editname.getText()),
									String.valueOf(editPass.getText()), String.valueOf(editEmail.getText()),String.valueOf(editZip.getText()), findUscompanyId, String.valueOf(editCheck.isChecked()), "","addUser");
							System.out.println("Refistered company Id>>"+ findUscompanyId);
							}
							}
						else {
							AlertDialog.Builder alertbox = new AlertDialog.Builder(HomeScreen.this);
							alertbox.setMessage("Connection Error !");
							alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
							});

							alertbox.show();
						}	}
					}
					else{
						AlertDialog.Builder alertbox = new AlertDialog.Builder(HomeScreen.this);
						alertbox.setMessage("Please enter 6 or more characters in password field and try again!");
						alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
						
						alertbox.show();
					}
				}
				else{
					try{
					AlertDialog.Builder alertbox = new AlertDialog.Builder(HomeScreen.this);
					alertbox.setMessage("You must accept the terms and conditions!");
					alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});

					alertbox.show();
					}catch(Exception ff){
						
					}
				}
			}
		
		});
		

		// Login needs no form checks here; it only opens LoginScreen.
		Loginbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(HomeScreen.this,LoginScreen.class);
				startActivity(intent);
				
			}
		
		});
		

	}
	
	/**
	 * Initialization of FlurryKey for Session Start.
	 * @param void
	 * @return void
	 */
	public void onStart()
	{
		super.onStart();
		// Paired with onEndSession in onStop so that each visible period is one analytics session.
		FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);
		
	}
	
	/**
	 * Initialization of FlurryKey for Session End.
	 * @param void
	 * @return void 
	 */
	public void  onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);    
	}
	
	/**
	 * Closes this screen when the back key is pressed.
	 * @param void
	 * @return void
	 */
	@Override
	public void onBackPressed() {
		try{
		// Closes this screen instead of relying on the default back handling.
		finish();
		}catch(Exception ff){
			
		}
		
	}
	
	/**
	 * Getting the company names from the webService
	 * 
	 * @param functionName
	 *            Name of the webservice function and passing json data as
	 *            Parameter
	 */
	public ArrayList<String[]> getCompanyNames(String functionName)
	{
		try {
 		// Timestamp "0" is sent on every call, and the whole JSON text is URL-encoded before being
 		// added as the json field.
 		parameters_find.put("timestamp","0");
		String jsonText = java.net.URLEncoder.encode(parameters_find.toString(), "UTF-8");
		ArrayList<String[]> m_fields = new ArrayList<String[]>();
 		/***** Adding URL parameters. ******/
		
		String[] field1 = { "functionName", functionName };
		String[] field2 = { "json", jsonText };
		m_fields.add(field1);
		m_fields.add(field2);
		JsonPostRequest postrequest=new JsonPostRequest();
		// Runs on the calling thread, so it must not be called from the UI thread; spinnerHandler
		// calls it from a worker.
		InputStream is=JsonPostRequest.doPost(APIConstant.URL1, m_fields, null, null, null,  new DefaultHttpClient());
		response=new String(postrequest.inputSteamToString(is));
		System.out.println("CompanyListFromWebService>>\n"+response);
		try{
			JSONObject jsonObject	=new JSONObject(response);
		// A missing status object or a non-integer status_id throws and is caught below, which
		// leaves companyList as it was.
		int status=jsonObject.getJSONObject("status").getInt("status_id");
	if (status==1)	{

		// The list is rebuilt only when the raw text has the key directly followed by an opening
		// bracket; each entry becomes six strings: id, name, date added, active flag, icon image
		// and feedback question status.
		if (jsonObject.toString().contains("companyList\":[")) {

			companyList = new ArrayList<String[]>();
				JSONArray array = jsonObject.getJSONArray("companyList");
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject companyObject = array.getJSONObject(i);
			
			
				String[] values = new String[6];
				values[0] = companyObject.getString("id");
				values[1] = companyObject.getString("company_name");
				values[2] = companyObject.getString("date_added");
				values[3] = companyObject.getString("is_active");
				values[4] = companyObject.getString("company_icon_image");
				values[5] = companyObject.getString("feedback_question_status");
				companyList.add(values);
				/************** Output of parsed data **************/			
				System.out.println("company_name::" + values[0]);
				System.out.println("id::" + values[1]);
				System.out.println("_______");
					  
				}
		}
	}
	else{
		Log.i("Json Parser for News Details", "success = 0 in response");
		}
	
	} catch (Exception e) {
		e.printStackTrace();
	}
	} catch (Exception e1) {
	
	}
		
		// Can return null when no list has ever been parsed, and any exception from encoding or
		// the request is swallowed here.
		return companyList;

	}
	
	/**
	 * Registering the User to the web service.
	 * 
	 * @param eName
	 *            UserName
	 * @param ePass
	 *            User Password
	 * @param eMail
	 *            User Email
	 * @param eZip
	 *            User Entered Zip.
	 * @param eFind
	 *            User Find About Company
	 * @param eCheck
	 *            Check that represents that he accept the term and condition
	 * @param functionName
	 *            Webservice function name
	 */
	
	public String[] getRegisterResponse(final  String eName, final String ePass, final String eMail,final String eZip, final String eFind, final String eCheck,final String func_name,final String functionName)
	{
		// Shown on the calling UI thread before the worker starts; handler or failureHandler
		// dismisses it.
		progressdialog = ProgressDialog.show(this, "", "Loading. Please wait...",true);
		try {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
							// Device id comes from the telephony service, and the remaining alert
							// and device fields are fixed values.
							TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
							System.out.println("HomeScreen.getRegisterResponse(...).new Runnable() {...}.run()..eZip>>"+ eZip);
							parameters.put("user_name", eName);
							parameters.put("user_password", ePass);
							parameters.put("user_email_id", eMail);
							parameters.put("user_zipcode", eZip);
							parameters.put("how_did_you_find_us", eFind);
							parameters.put("text_alert","1");
							parameters.put("badge_alert", "0");
							parameters.put("sound_alert","0");
							parameters.put("device_token","bbb09caf-d46b-4a3e-8032-9c4d4e3e682f");	
							parameters.put("device_id",mTelephonyMgr.getDeviceId());
							parameters.put("device_type","2");
							// Unlike getCompanyNames, this JSON text is posted without
							// URL-encoding.
							String jsonText = parameters.toString();
						    ArrayList<String[]> m_fields = new ArrayList<String[]>();
				 			/**
							 * Adding URL parameters.
							 */
							String[] field1 = { "functionName", functionName };
							String[] field2 = { "json", jsonText };
							m_fields.add(field1);
							m_fields.add(field2);
							JsonPostRequest postrequest=new JsonPostRequest();
							InputStream is=JsonPostRequest.doPost(APIConstant.URL1, m_fields, null, null, null,  new DefaultHttpClient());
							response=new String(postrequest.inputSteamToString(is));
					}catch(Exception e){
						// A failure while building or sending the request maps to message 1, so
						// the user sees the connection error text.
						failureHandler.sendEmptyMessage(1);
						return;
					}

							try{
								JSONObject jsonObject	=new JSONObject(response);
								int status=jsonObject.getJSONObject("status").getInt("status_id");
								// status_id 1 hands off to handler, and any other value goes to
								// failureHandler with message 0, which shows the server's
								// status_msg.
								if (status==1){
									handler.sendEmptyMessage(0);
								}
								else{
									failureHandler.sendEmptyMessage(0);
								}
							}catch (Exception e) {
									e.printStackTrace();
									// A reply that is not valid JSON or lacks status is treated
									// like a connection failure.
									failureHandler.sendEmptyMessage(1);
							}
				}
			});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns at once, before the worker finishes, so the array holds whatever an earlier
		// successful reply left in it.
		return userString;
	}
	/**
	 * This is the method for checking the data connection .
	 */
	public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
   
        // Reports online only when an active network exists and is both available and connected;
        // with no active network it returns false.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
          return true;
        }
    else {
      return false;
      }
    }
	
	protected void onResume() {
		super.onResume();
		System.out.println("HomeScreen.onResume()........");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Asks for a garbage collection each time the screen leaves the foreground.
		System.gc();
		System.out.println("HomeScreen.onPause()");
	}
}
