/*
 * Lets the user edit a patient profile: it fills the form from the patientDetail array it is
 * started with, takes a color from a spinner and can take a new picture from the camera or the
 * gallery. A chosen picture is scaled to 80x80, written as PNG under the app's database directory
 * and uploaded on its own background thread. Submit checks the name, then the allergies, then
 * connectivity, and hands off to addUserProfil_Database. That method builds and posts the request
 * on a worker thread, then reports through Handlers on the UI thread: success ends in ProfileHome
 * with the new setPatientDetail, and failure shows a dialog. The response, setPatientDetail,
 * imageName and uploadBitmap fields are written by worker threads and read by those handlers.
 */
package com.tech.medassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.tech.controller.APIConstant;
import com.tech.controller.ApplicationStatus;
import com.tech.controller.BitMapDownloader;
import com.tech.controller.Controller;
import com.tech.controller.FileStreamer;
import com.tech.controller.JsonPostRequest;
import com.tech.controller.MyCustomAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the profile image tap; every button on the screen and in the
 * picture dialog has its own anonymous listener instead.
 */
public class EditProfileScreen extends Activity implements View.OnClickListener 
{

	String TAG = "IN EditProfileScreen Class";
	EditText edit_doctorePhone, edit_pharmacyName, edit_pharmacyPhone,
	edit_emerContact, edit_emerNo, edit_addInfo,edit_userName, edit_allergies,edit_email;

	/**
	 * Filled from the form when Submit is pressed. string_spinner is set separately by the
	 * spinner's selection listener and stays null until a selection event arrives.
	 */
	String string_userName, string_allergies,string_email, string_doctorName, 
	string_doctorePhone, string_pharmacyName, string_pharmacyPhone, string_emerContact, 
	string_emerNo, string_addInfo , string_spinner;
	/**
	 * Holds only user_id for image uploads; the same object is reused by every upload thread.
	 */
	JSONObject parameters_find = new JSONObject();
	// Json array and object for sending
	JSONObject parameters = new JSONObject();
	/**
	 * Both are fields, so a second submit reuses them and overwrites the keys left by the previous
	 * submit instead of starting from an empty object.
	 */
	JSONObject parametersArrayObject = new JSONObject();
	JSONArray parameters_array = new JSONArray();
	/**
	 * serverImageUrl is the stored picture URL. imageName is the bare file name sent as
	 * patient_imageUrl, and it is replaced whenever a new picture is chosen.
	 */
	String serverImageUrl = "",firstImageName,imageName,patientId;

	Context context;
	Bitmap uploadBitmap;

	ImageView Profileimage;
	Uri mCapturedImageURI,setImageUri;
	// Progress dialogs and server response
	ProgressDialog progressdialog,progressdialogLogout;
	/**
	 * Written by the worker thread in addUserProfil_Database before it posts a message, then read
	 * by handler and failureHandler on the UI thread.
	 */
	String response;
	/**
	 * setPatientDetail uses the same 16-slot layout as patientDetailString: 0 patient id, 1 user
	 * id, 2 name, 3 image URL, 4 color code, 5 to 12 the form fields, 13 and 14 carried over, 15
	 * user id.
	 */
	String[] patientDetailString,setPatientDetail=new String[16],userData;
	String userIdString;
	boolean setPasscodeSFlage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_profile);

		// Receive patient detail and user data from the calling screen
		Intent in = getIntent();
		Bundle b = in.getExtras();
		// The extras are required, and userData must have at least 9 entries because index 8 is
		// read as the user id.
		patientDetailString = b.getStringArray("patientDetail");
		userData = b.getStringArray("userData");

		
		patientId=b.getString("patientIdcount");

		// Falls back to "0" when no patientIdcount extra is given; a non-empty patientDetailString
		// replaces it with its own id just below.
		if(patientId == null || patientId.equals("")) {
			patientId="0";
		}
		userIdString=userData[8];
		spinner = (Spinner) findViewById(R.id.profilecolor);
		edit_userName = (EditText) findViewById(R.id.username);
		edit_allergies = (EditText) findViewById(R.id.password);
		edit_email = (EditText) findViewById(R.id.email);
		edit_doctorePhone = (EditText) findViewById(R.id.do_Phone);
		edit_pharmacyName = (EditText) findViewById(R.id.pharmacyName);
		edit_pharmacyPhone = (EditText) findViewById(R.id.pharmacyPhone);
		edit_emerContact = (EditText) findViewById(R.id.emergencyCont);
		edit_emerNo = (EditText) findViewById(R.id.emergencyNo);
		edit_addInfo = (EditText) findViewById(R.id.addInfo);
		Profileimage = (ImageView) findViewById(R.id.Profileimage);

		Profileimage.setOnClickListener(this);
		// fill the fields from the existing patient detail
		if (patientDetailString.length >= 1) {
			patientId=patientDetailString[0];
			edit_userName.setText(patientDetailString[2]);
			edit_allergies.setText(patientDetailString[5]);
			edit_email.setText(patientDetailString[6]);
			edit_doctorePhone.setText(patientDetailString[7]);
			edit_pharmacyName.setText(patientDetailString[8]);
			edit_pharmacyPhone.setText(patientDetailString[9]);
			edit_emerContact.setText(patientDetailString[10]);
			edit_emerNo.setText(patientDetailString[11]);
			edit_addInfo.setText(patientDetailString[12]);
			// get the image url and get name from last of the string which is the real name of image
			serverImageUrl=patientDetailString[3];
			if(serverImageUrl !=null && !serverImageUrl.equals("")) {
				// Cuts the URL just past the first occurrence of the user id, then past the next
				// slash. For example, with user id "42" the URL "base/42/abc.png" becomes
				// "2/abc.png" and then "abc.png".
				imageName =serverImageUrl.substring(serverImageUrl.indexOf(patientDetailString[1])+1);
				imageName = imageName.substring(imageName.indexOf("/")+1);
			}
			else {
				imageName="";
			}
			firstImageName=imageName;
			// The static picture is set after a successful save. It takes precedence over the
			// server copy, so a freshly uploaded picture shows without downloading it again.
			if (ProfileHome.updated_profilePic!=null) {
				Profileimage.setImageBitmap(ProfileHome.updated_profilePic);
			}
			else {
				BitMapDownloader.showResized(Profileimage, serverImageUrl);
			}
		}
		// The selected item is cast to String below, so the adapter's items must be the color
		// names that addUserProfil_Database compares against.
		spinner.setAdapter(new MyCustomAdapter(this,R.layout.profile_color_row, this));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				string_spinner = (String) spinner.getSelectedItem();
				System.out.println("string spinner value :-"+string_spinner);

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});


		// submit button ...and setting on click action
		Button submitButton = (Button)findViewById(R.id.Submitbutton);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// Only the name is trimmed; the other fields are sent exactly as typed.
				string_userName = String.valueOf(edit_userName.getText()).trim();
				string_allergies = String.valueOf(edit_allergies.getText());
				string_email = String.valueOf(edit_email.getText());
				string_doctorePhone = String.valueOf(edit_doctorePhone.getText());
				string_pharmacyName = String.valueOf(edit_pharmacyName.getText());
				string_pharmacyPhone = String.valueOf(edit_pharmacyPhone.getText());
				string_emerContact = String.valueOf(edit_emerContact.getText());
				string_emerNo = String.valueOf(edit_emerNo.getText());
				string_addInfo = String.valueOf(edit_addInfo.getText());

				// The checks run in order: name, then allergies, then connectivity. Each failure
				// shows a one-button dialog and sends nothing.
				if(string_userName!=null && !string_userName.equals("")) {

					if (!string_allergies.equals("") && string_allergies!=null){

						if(ApplicationStatus.getOnLineStatus(getApplicationContext())) {
							addUserProfil_Database(string_spinner, string_userName,string_allergies,string_email, string_doctorePhone, string_pharmacyName, 
									string_pharmacyPhone, string_emerContact, string_emerNo, string_addInfo);
						}else {
							try {
								AlertDialog.Builder alertbox = new AlertDialog.Builder(EditProfileScreen.this);
								alertbox.setMessage("Internet is not available & please try again!");
								alertbox.setNeutralButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(final DialogInterface arg0,
													final int arg1) {
											}
										});
								alertbox.show();
							}catch (Exception e) {
							}
						}
					}else {
						AlertDialog.Builder alertbox = new AlertDialog.Builder(EditProfileScreen.this);
						alertbox.setMessage("Please enter the Allergies and try again!");
						alertbox.setNeutralButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface arg0,
											final int arg1) {
									}
								});
						alertbox.show();
					}
				}else {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(EditProfileScreen.this);
					alertbox.setMessage("Please enter the User Name and try again!");
					alertbox.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface arg0,
										final int arg1) {
								}
							});
					alertbox.show();
				}

			}
		});

		// cancel button and setting on click action
		Button cancelBtn = (Button)findViewById(R.id.Cancelbutton);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// Cancel returns the unchanged patientDetailString to ProfileHome, so the edits
				// are dropped; the extras match those that onBackPressed sends.
				Intent intent = new Intent();
				intent.setClass(EditProfileScreen.this, ProfileHome.class);
				intent.putExtra("userContain", patientDetailString);
				intent.putExtra("userId", userIdString);
				intent.putExtra("userData", userData);
				startActivity(intent);
				finish();
			}
		});

		// advertisement on bottom or screen
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		context=this;
	}


	// flurry start and stop session
	@Override
	public void onStart() {
		super.onStart();
		// Each onStart opens a Flurry session and the matching onStop closes it.
		FlurryAgent.onStartSession(this, APIConstant.FLURRY_CODE);

	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		// Starts ProfileHome explicitly with the original data and finishes; super.onBackPressed
		// then runs its own finish on the already finishing activity.
		Intent intent = new Intent();
		intent.setClass(this, ProfileHome.class);
		intent.putExtra("userContain", patientDetailString);
		intent.putExtra("userId", userIdString);
		intent.putExtra("userData", userData);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	// Action Bar on Top with Logout.......................
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_logout, menu);
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		case R.id.menu_logoutitem:

			// The progress dialog is shown first, and the confirmation dialog is built later, when
			// logoutHandler handles the posted message. Both the Yes and No paths dismiss this
			// progress dialog.
			progressdialogLogout=ProgressDialog.show(EditProfileScreen.this, "","Loading. Please wait...", true);

			logoutHandler.sendEmptyMessage(0);
			flag = true;
			break;



		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	//handler performs the local logout based on user selection
	// either yes or no button is selected.
	Handler logoutHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileScreen.this);
				builder.setMessage("Do you really want to logout?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						progressdialogLogout.dismiss();
						progressdialogLogout=ProgressDialog.show(EditProfileScreen.this, "","Loading. Please wait...", true);

						// clearing the stored credentials.
						SharedPreferences getting = getSharedPreferences(APIConstant.PREDATA,Context.MODE_PRIVATE);
						SharedPreferences.Editor sEdit = getting.edit();
						sEdit.putString("userName", "");
						sEdit.putString("password", "");
						sEdit.commit();
						ApplicationStatus.deletePasscodeData(getApplicationContext());

						Intent intent = new Intent();
						intent.setClass(EditProfileScreen.this, HomeScreen.class);
						startActivity(intent);
						finish();

						progressdialogLogout.dismiss();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
						progressdialogLogout.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}catch (Exception e) {
			}
		}
	};

	// returns the file name of the given path
	public String getImageName(String path){
		// Returns the last path segment, for example "IMG_1.jpg" for ".../DCIM/IMG_1.jpg". A null
		// path makes the File constructor throw, which is caught, so the result is then null.
		String imageName=null;
		try {
			//get the file name from file path
			File file = new File(path);
			//get file name from file use getName
			imageName= file.getName();
		} catch (Exception e) {
		}
		return imageName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the camera button and 0 from the gallery button; any other
		// code with an OK result also takes the gallery branch.
		if (resultCode == RESULT_OK) {
			// get captured image data and store it in the app directory
			if(requestCode==1){
				try {                      
					try{            
						// The directory sits beside the app's databases; mkdir creates only this
						// last level.
						File Imagedirectory=getDatabasePath(".medassist");
						if (!Imagedirectory.exists())Imagedirectory.mkdir();

						int quality=5;
						// A random UUID gives each capture its own file name. That name becomes
						// imageName and is later sent as patient_imageUrl.
						String randomNumber=UUID.randomUUID().toString();
						File file = new File(Imagedirectory.getPath() +"/"+ randomNumber +".png");
						Bitmap bm;
						try{

							if(data.getExtras() != null){
								// The capture intent carries no output URI, so the camera returns
								// a small thumbnail Bitmap under the "data" extra.
								bm=(Bitmap) data.getExtras().get("data");
								bm=Bitmap.createScaledBitmap(bm, 80, 80,true);		
								try {
									file.createNewFile();
									FileOutputStream fileOutputStream = new FileOutputStream(file);
									BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
									// PNG is lossless, so the quality value of 5 has no effect on
									// the written file.
									bm.compress(Bitmap.CompressFormat.PNG, quality, bos);
									bos.flush();
									bos.close();

								}catch(OutOfMemoryError e){
									Toast.makeText(this, "Virtual Memory Low! Please try again.", Toast.LENGTH_SHORT).show();
									System.gc();
								} catch (Exception e) {
								}
							}
						}catch (Exception e) {

						}
						// The upload is started whether or not the write above succeeded, and it
						// runs on its own thread.
						imageUplaodOnServer(Imagedirectory.getPath() +"/"+ randomNumber +".png");
						System.out.println("Edit Profile Screen..line 617.........."+Imagedirectory.getPath() +"/"+ randomNumber +".png");
						imageName=randomNumber+".png";
					} catch (Exception e) {
					}
					// The thumbnail is read again for display. uploadBitmap keeps the unscaled
					// thumbnail, which becomes ProfileHome.updated_profilePic after a successful
					// save.
					Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
					uploadBitmap=thumbnail;
					Profileimage.setImageBitmap(Controller.getResizedBitmap(getApplicationContext(), thumbnail,80,80));
				} catch (OutOfMemoryError e) {
					Toast.makeText(context, "Low virtual memory", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}

			else{
				try {


					Uri targetUri = data.getData();
					System.out.println("target uri is....."+targetUri);
					File Imagedirectory = getDatabasePath(".medassist");
					if (!Imagedirectory.exists())Imagedirectory.mkdir();

					Bitmap bitmap;
					int quality=5;

					Date date = new Date();
					SimpleDateFormat fileDate = new  SimpleDateFormat("yyyyMMddHHmmss");
					fileDate.format(date);
					// The app's copy is named after the picked file. Picking two images with the
					// same file name therefore overwrites the earlier copy in the app directory.
					imageName=getImageName(getRealPathFromURI(targetUri));
					File file=new File(Imagedirectory, imageName);
					System.out.println("image name is line 672......"+imageName);
					imageName=getImageName(getRealPathFromURI(targetUri));
					System.out.println("get real path..."+getRealPathFromURI(targetUri));
					System.out.println("image nameis........"+imageName);

					System.out.println("image name is line 658......"+imageName);
					// Decodes the full-size image before resizing; an OutOfMemoryError here is
					// caught below and shown as a toast.
					bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(),targetUri);

					Bitmap bm=Controller.getResizedBitmap(getApplicationContext(),bitmap,80,80);

					// The 80x80 PNG is written under that name to the app's own directory, and this
					// copy is uploaded; the picked file stays as it is.
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
					bm.compress(Bitmap.CompressFormat.PNG, quality, bos);
					bos.flush();
					bos.close();
					imageUplaodOnServer(file.getPath());
					uploadBitmap=bm;
					Profileimage.setImageBitmap(bm);


				} catch (OutOfMemoryError e) {
					Toast.makeText(context, "Low virtual memory", Toast.LENGTH_SHORT).show();
				}
				catch (Exception e) {
					System.out.println("error in selecting image from gallary :-"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the MediaStore DATA column for the URI from the first row; managedQuery ties the
	 * cursor to the activity's lifecycle. A cursor with no rows makes getString throw.
	 */
	public String getPathThum(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, and the second decodes with a
	 * power-of-two sample size. For 400x300 the loop goes 200x150, then 100x75, then 50x37 and
	 * stops because 25 is below 30, so inSampleSize is 8. A missing file returns null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;

			// halve the size while both sides stay at least 30 pixels
			while (width_tmp / 2 >= 30 && height_tmp / 2 >= 30) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			//Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

		} catch (FileNotFoundException e) {
		}
		return b;
	}
	/**
	 * Waits 2 seconds on a new thread, then sends the file with functionName "uploadImage" and a
	 * json field holding user_id. Errors are only printed, and the profile save does not wait for
	 * this upload to finish.
	 */
	private void imageUplaodOnServer(final String location){
		Thread tImage = new Thread(new Runnable() {                            		
			@Override
			public synchronized void run(){
				try {
					Thread.sleep(2000);
					System.out.println("location in method "+location);
					Log.d("------************----------",location);
					File file=new File (location);
					parameters_find.put("user_id", userIdString);  
					String jsonText = parameters_find.toString();
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("functionName", "uploadImage");
					parameters.put("json", jsonText);
					FileStreamer fileStreamer = new FileStreamer();
					fileStreamer.uploadFileAtPath(file.getPath(), parameters);

				} catch (Exception e) {
					System.out.println("error is occured in file sending over server :-"+e.getMessage());
				}
			}
		});
		tImage.start();              
	}	
	/**
	 * Same query as getPathThum. The gallery branch relies on it to turn the picked content URI
	 * into a file path.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	@Override
	public void onClick(View v) {

		setPasscodeSFlage=true;
		// Only the profile image is registered with this listener.
		if(v.getId() == R.id.Profileimage){

			final Dialog dialog = new Dialog(EditProfileScreen.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog cannot be cancelled, so it closes only through one of its three buttons.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.picture_capture);
			dialog.show();
			Button cameraButton = (Button) dialog.findViewById(R.id.yes);
			Button galleryButton = (Button) dialog.findViewById(R.id.no);
			Button cancelButton = (Button) dialog.findViewById(R.id.no1);
			cameraButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					try{

						String fileName = "temp.jpg";
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, fileName);
						// Adds a MediaStore row titled temp.jpg and keeps its URI in
						// mCapturedImageURI. The capture intent is started without that URI.
						mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						startActivityForResult(mIntent, 1);  

					}catch(Exception ex){

						try {
							ex.printStackTrace();
						} catch (Exception e) {
						}
					}
				}
			});
			galleryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					try {

						// Picks from the external-storage image collection, where the user's photos are.
						Intent gallery = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Request code 0 sends the picked image through the gallery branch of
						// onActivityResult.
						startActivityForResult(gallery,0);
					} catch (Exception e) {
					}
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}
	}
	
	/**
	 * Builds a file URI for b24.jpg at the root of external storage and also stores it in
	 * mCapturedImageURI.
	 */
	private Uri getImageUri() {
		File file = new File(Environment.getExternalStorageDirectory(), "b24.jpg");
		mCapturedImageURI = Uri.fromFile(file);
		return mCapturedImageURI;
	}
	// method to handle the response when database is updated. and call
	// the handler for view profile screen....
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject jsonObject = new JSONObject(response);
				Thread manageThread = new Thread (new Runnable() {
					public synchronized void run() {
						try {
							manageProgressBar.sendEmptyMessage(0);
						}catch (Exception e) {
						}
					}
				});
				manageThread.start();
			} catch (Exception e) {
			}
		}
	};

	// call the intent for view profile screen...
	Handler manageProgressBar = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Dismisses the dialog shown by addUserProfil_Database before moving to ProfileHome
			// with setPatientDetail as the new userContain.
			progressdialog.dismiss();
			try {
				Intent intent = new Intent();
				intent.setClass(EditProfileScreen.this, ProfileHome.class);
				intent.putExtra("userContain",setPatientDetail );
				intent.putExtra("userId", userIdString);
				intent.putExtra("userData", userData);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				System.out.println("error is occured in add porfile screen "+e.getMessage());
			}
		}
	};
	// method to handle the response when database is not udpated properly.
	// show alert or message to user regarding that.
	Handler failureHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Shows the server's status_msg. No reply, or one without status.status_msg, shows
			// the message for a failed connection.
			progressdialog.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(response);
				// Expects a reply shaped like {"status":{"status_msg":...}}; a missing key throws
				// into the catch below.
				JSONObject results = jsonObject.getJSONObject("status");
				String status = results.getString("status_msg");
				AlertDialog.Builder alertbox = new AlertDialog.Builder(EditProfileScreen.this);
				alertbox.setMessage(jsonObject.getJSONObject("status").getString("status_msg"));
				alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface arg0, final int arg1) {
					}
				});
				alertbox.show();
				Log.i("Json Parser for News Details", "success = 0 in response");
			} catch (Exception e) {
				try {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(EditProfileScreen.this);
					alertbox.setMessage("Internet is not available & please try again!");
					alertbox.setNeutralButton("Ok", null);
					alertbox.show();
				}catch (Exception ex) {
				}
			}
		}
	};

	/**
	 * updating the profile...
	 * */
	public void addUserProfil_Database(final String string_spinner, final String string_userName,
			final String string_allergies,final String string_email,
			final String string_doctorePhone,
			final String string_pharmacyName,
			final String string_pharmacyPhone, 
			final String string_emerContact,
			final String string_emerNo,
			final String string_addInfo) {

		// Shows the progress dialog on the calling thread, then builds and posts the request on a
		// background thread. manageProgressBar or failureHandler dismisses it, or it is dismissed
		// earlier when the device is offline.
		progressdialog = ProgressDialog.show(EditProfileScreen.this, "","Loading. Please wait...", true);
		// The network post cannot run on the UI thread, so the request is built, stored and posted
		// in this thread, and results come back only through Handler messages.
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TelephonyManager mTelephonyMgr;
						mTelephonyMgr = (TelephonyManager) EditProfileScreen.this.getSystemService(EditProfileScreen.this.TELEPHONY_SERVICE);

						// The result is discarded. Any exception raised here, such as a permission
						// SecurityException, reaches the outer catch and posts to failureHandler.
						mTelephonyMgr.getDeviceId();
						Log.e(TAG, "image name : " + imageName);
						parametersArrayObject.put("id", patientId);
						parametersArrayObject.put("patient_name", string_userName);
						try {
							if(imageName!=null && !imageName.equals("")){
								parametersArrayObject.put("patient_imageUrl",imageName);
								System.out.println("server image :-"+serverImageUrl);
								System.out.println("image name :-"+imageName);
								// Rebuilds the URL in the layout that onCreate parses. For
								// example, user id "42" and image "abc.png" give IMAGESERVERURL +
								// "42/abc.png".
								setPatientDetail[3]=APIConstant.IMAGESERVERURL+userIdString+"/"+imageName;
								System.out.println("setPatientDetail[3]...."+setPatientDetail[3]);
							}else {
								parametersArrayObject.put("patient_imageUrl","");
								setPatientDetail[3]="";
							}
						}catch (Exception e) {
						}

						// Maps color names in spinner order to the codes 0 (Blue) through 10
						// (Yellow). A name not listed leaves the code null, sends no new
						// patient_colorcode and leaves setPatientDetail[4] unset. A null
						// string_spinner throws and routes to failureHandler.
						String colorCodeForAdding = null;
						if (string_spinner.equals("Blue")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(0));
							setPatientDetail[4]=String.valueOf(0);
							colorCodeForAdding=String.valueOf(0);
						} else if (string_spinner.equals("Brown")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(1));
							setPatientDetail[4]=String.valueOf(1);
							colorCodeForAdding=String.valueOf(1);
						} else if (string_spinner.equals("Dark Blue")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(2));
							setPatientDetail[4]=String.valueOf(2);
							colorCodeForAdding=String.valueOf(2);
						} else if (string_spinner.equals("Dark Green")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(3));
							setPatientDetail[4]=String.valueOf(3);
							colorCodeForAdding=String.valueOf(3);
						} else if (string_spinner.equals("Dark Yellow")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(4));
							setPatientDetail[4]=String.valueOf(4);
							colorCodeForAdding=String.valueOf(4);
						} else if(string_spinner.equals("Light Blue")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(5));
							setPatientDetail[4]=String.valueOf(5);
							colorCodeForAdding=String.valueOf(5);
						} else if (string_spinner.equals("Orange")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(6));
							setPatientDetail[4]=String.valueOf(6);
							colorCodeForAdding=String.valueOf(6);
						} else if (string_spinner.equals("Purple")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(7));
							setPatientDetail[4]=String.valueOf(7);
							colorCodeForAdding=String.valueOf(7);
						} else if (string_spinner.equals("Red")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(8));
							setPatientDetail[4]=String.valueOf(8);
							colorCodeForAdding=String.valueOf(8);
						} else if (string_spinner.equals("Sky Blue")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(9));
							setPatientDetail[4]=String.valueOf(9);
							colorCodeForAdding=String.valueOf(9);
						} else if (string_spinner.equals("Yellow")) {
							parametersArrayObject.put("patient_colorcode", String.valueOf(10));
							setPatientDetail[4]=String.valueOf(10);
							colorCodeForAdding=String.valueOf(10);
						}
						parametersArrayObject.put("patient_allergies", string_allergies);
						parametersArrayObject.put("doctor_name", string_email);
						parametersArrayObject.put("doctor_phone", string_doctorePhone);
						parametersArrayObject.put("pharmacy_name", string_pharmacyName);
						parametersArrayObject.put("pharmacy_phone", string_pharmacyPhone);
						parametersArrayObject.put("emergency_name", string_emerContact);
						parametersArrayObject.put("emergency_phone", string_emerNo);
						parametersArrayObject.put("doctor_id", userIdString);
						parametersArrayObject.put("additional_info", string_addInfo);

						// Index 0 is replaced, so the array keeps a single patient object across
						// repeated submits.
						parameters_array.put(0, parametersArrayObject);
						parameters.put("user_id", userIdString);
						parameters.put("patientdata", parameters_array);

						setPatientDetail[0]=patientId;
						setPatientDetail[1]=userIdString;
						setPatientDetail[2]=string_userName;
						setPatientDetail[5]=string_allergies;
						setPatientDetail[6]=string_email;
						setPatientDetail[7]=string_doctorePhone;
						setPatientDetail[8]=string_pharmacyName;
						setPatientDetail[9]=string_pharmacyPhone;
						setPatientDetail[10]=string_emerContact;
						setPatientDetail[11]=string_emerNo;
						setPatientDetail[12]=string_addInfo;
						// Slots 13 and 14 are carried over unchanged. A new profile comes with an
						// empty patientDetailString, so it is padded and they stay null.
						if (patientDetailString.length < 15) patientDetailString = java.util.Arrays.copyOf(patientDetailString, 16);
						setPatientDetail[13]=patientDetailString[13];
						setPatientDetail[14]=patientDetailString[14];
						setPatientDetail[15]=userIdString;
						System.out.println("..patientDetailString[14].."+patientDetailString[14]);
						System.out.println("..patientDetailString[14].."+patientDetailString[14]);
						try {
							// update the stored patient entry.
							ApplicationStatus.updatePatientData(context,patientId,userIdString,
									string_userName,"",
									colorCodeForAdding, string_allergies,string_email, string_doctorePhone,
									string_pharmacyName, string_pharmacyPhone,
									string_emerContact, string_emerNo, string_addInfo, userIdString);
							// The chosen code is also kept in the static APIConstant.colorValue;
							// it is null when the color name matched none of the branches.
							APIConstant.colorValue=colorCodeForAdding;
							// Connectivity is checked again after the local update. When offline,
							// the dialog is dismissed and the screen finishes, but the post below
							// is still attempted.
							if (ApplicationStatus.getOnLineStatus(getApplicationContext())==false) {
								progressdialog.dismiss();
								finish();
							}
						} catch (Exception e) {
						}
						// The request is a form with two fields: functionName "addPatientForUser"
						// and json, the URL-encoded text of {"user_id":...,
						// "patientdata":[{...}]}. The reply is URL-decoded before parsing.
						String jsonText = parameters.toString();
						System.out.println("json Text before sending :-"+jsonText);
						jsonText = URLEncoder.encode(jsonText, "UTF-8");
						ArrayList<String[]> m_fields = new ArrayList<String[]>();
						String[] field1 = { "functionName", "addPatientForUser" }; 
						String[] field2 = { "json", jsonText };
						m_fields.add(field1);
						m_fields.add(field2);

						JsonPostRequest postrequest = new JsonPostRequest();
						InputStream is = JsonPostRequest.doPost(APIConstant.URL1,m_fields, null, null, null,new DefaultHttpClient());
						response = new String(postrequest.inputSteamToString(is));
						response=URLDecoder.decode(response, "UTF-8");


						System.out.println("Editprofile response..response is :-"+response);
						try {


							JSONObject jsonObject = new JSONObject(response);
							JSONObject results = jsonObject.getJSONObject("status");

							// A status_id of 1 means the server saved the profile; any other
							// value, or a missing key, goes to failureHandler.
							int status = results.getInt("status_id");


							// manage by the status
							if (status == 1) {
								System.out.println("in if condition................");
								// profile is saved on the server, go back to the profile screen
								handler.sendEmptyMessage(0);
								// Null when no new picture was chosen this time;
								// ProfileHome.updated_profilePic is then null, and the next
								// onCreate downloads the server image instead.
								ProfileHome.updated_profilePic=uploadBitmap;

							}
							else {
								// show the status message returned by the server.
								failureHandler.sendEmptyMessage(0);
							}


						} catch (Exception e) {
							e.printStackTrace();
							// A reply that cannot be parsed also fails in failureHandler, which
							// then shows the connection message.
							failureHandler.sendEmptyMessage(0);
						}


					} catch (Exception e) {
						// Any failure while building or posting the request lands here;
						// failureHandler dismisses the progress dialog and shows a message.
						failureHandler.sendEmptyMessage(0);
					}
				}
			});
			t.start(); 
		} catch(Exception e){
		}
	}
	/**
	 * Assigned in onCreate and read by the selection listener to get the chosen color name.
	 */
	Spinner spinner;
}
