/*
 * Fetches student data from the school web service over plain HTTP and turns each response into
 * JSON. Each per-student method builds a URL from the subdomain, APP_DOMAIN, schoolType, an
 * endpoint name and URL-encoded query parameters. It then opens the connection, reads the whole
 * body through convertInputStreamToString and parses it as a JSONObject. parseSchools and
 * parseYears use fixed URLs and return one array from the response object. Every method catches
 * all exceptions, logs them and returns the empty JSON value it started with, so callers get an
 * empty result on any failure.
 */
package com.belnolia.mc_student;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AntsParser {

	/**
	 * The host is the subdomain, a dot, then this value; schoolType and the endpoint follow as
	 * further path segments.
	 */
	public static String APP_DOMAIN = "campus-portal.example/WS/MobappService";

	public AntsParser() {
	}

	/**
	 * Callers cannot tell a failed request from an empty reply: both return an empty JSONObject.
	 */
	public JSONObject parseLogin(String subdomain, String mobileNo,
			String password, String schoolType) {

		JSONObject jsonObject = new JSONObject();
		InputStream inputStream = null;
		// Only the query values go through encodeParam; subdomain and schoolType are inserted into
		// the host and path as given.
		String serviceUrl = "http://" + subdomain + "." + APP_DOMAIN + "/"
				+ schoolType + "/is_user_valid?password=" + encodeParam(password)
				+ "&mobileno=" + encodeParam(mobileNo);
		try {

			URL url = new URL(serviceUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			// For HTTP URLs the request is sent here; an error status makes this call throw, which
			// ends in the catch below.
			inputStream = urlConnection.getInputStream();

			if (inputStream != null) {
				String response = convertInputStreamToString(inputStream);
				// A body that is not a JSON object throws JSONException, so the empty object from
				// above is returned.
				jsonObject = new JSONObject(response);
			}
		} catch (Exception e) {
			// The empty-string prefix keeps the log call working when the exception has no
			// message.
			Log.e("Exception", "" + e.getLocalizedMessage());
		}

		return jsonObject;
	}

	/**
	 * Same flow as parseLogin, with the get_student_info endpoint.
	 */
	public JSONObject parseStudentInfo(String subdomain, String mobileNo,
			String password, String schoolType) {

		JSONObject jsonObject = new JSONObject();
		InputStream inputStream = null;
		String serviceUrl = "http://" + subdomain + "." + APP_DOMAIN + "/"
				+ schoolType + "/get_student_info?password=" + encodeParam(password)
				+ "&mobileno=" + encodeParam(mobileNo);
		try {

			URL url = new URL(serviceUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			inputStream = urlConnection.getInputStream();

			if (inputStream != null) {
				String response = convertInputStreamToString(inputStream);
				jsonObject = new JSONObject(response);
			}
		} catch (Exception e) {
			Log.e("Exception", "" + e.getLocalizedMessage());
		}

		return jsonObject;
	}

	/**
	 * Exam, account, homework and absence lookups identify the student by system_roll instead of
	 * the mobile number.
	 */
	public JSONObject parseExamInfo(String subdomain, String systemRoll,
			String password, String schoolType) {

		JSONObject jsonObject = new JSONObject();
		InputStream inputStream = null;
		String serviceUrl = "http://"
				+ subdomain
				+ "."
				+ APP_DOMAIN
				+ "/"
				+ schoolType
				+ "/get_all_exam_tutorial_info?password="
				+ encodeParam(password)
				+ "&system_roll=" + encodeParam(systemRoll);
		try {

			URL url = new URL(serviceUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			inputStream = urlConnection.getInputStream();

			if (inputStream != null) {
				String response = convertInputStreamToString(inputStream);
				jsonObject = new JSONObject(response);
			}
		} catch (Exception e) {
			Log.e("Exception", "" + e.getLocalizedMessage());
		}

		return jsonObject;
	}

	public JSONObject parseAccInfo(String subdomain, String systemRoll,
			String password, String schoolType) {

		JSONObject jsonObject = new JSONObject();
		InputStream inputStream = null;
		String serviceUrl = "http://"
				+ subdomain
				+ "."
				+ APP_DOMAIN
				+ "/"
				+ schoolType
				+ "/get_all_accounts_info?password="
				+ encodeParam(password)
				+ "&system_roll=" + encodeParam(systemRoll);
		try {

			URL url = new URL(serviceUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			inputStream = urlConnection.getInputStream();

			if (inputStream != null) {
				String response = convertInputStreamToString(inputStream);
				jsonObject = new JSONObject(response);
			}
		} catch (Exception e) {
			Log.e("Exception", "" + e.getLocalizedMessage());
		}

		return jsonObject;
	}

	public JSONObject parseHWInfo(String subdomain, String systemRoll,
			String password, String schoolType) {

		JSONObject jsonObject = new JSONObject();
		InputStream inputStream = null;
		String serviceUrl = "http://"
				+ subdomain
				+ "."
				+ APP_DOMAIN
				+ "/"
				+ schoolType
				+ "/get_all_homework_info?password="
				+ encodeParam(password)
				+ "&system_roll=" + encodeParam(systemRoll);
		try {

			URL url = new URL(serviceUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			inputStream = urlConnection.getInputStream();

			if (inputStream != null) {
				String response = convertInputStreamToString(inputStream);
				jsonObject = new JSONObject(response);
			}
		} catch (Exception e) {
			Log.e("Exception", "" + e.getLocalizedMessage());
		}

		return jsonObject;
	}
	
	/**
	 * Unlike the other methods, this one also logs the raw response body before parsing it.
	 */
	public JSONObject parseAbsentInfo(String subdomain, String systemRoll,
			String password, String schoolType) {

		JSONObject jsonObject = new JSONObject();
		InputStream inputStream = null;
		String serviceUrl = "http://"
				+ subdomain
				+ "."
				+ APP_DOMAIN
				+ "/"
				+ schoolType
				+ "/get_all_absent_date?password="
				+ encodeParam(password)
				+ "&system_roll=" + encodeParam(systemRoll);
		try {

			URL url = new URL(serviceUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			inputStream = urlConnection.getInputStream();

			if (inputStream != null) {
				String response = convertInputStreamToString(inputStream);
				Log.e("responseString", "" + response);
				jsonObject = new JSONObject(response);
			}
		} catch (Exception e) {
			Log.e("Exception", "" + e.getLocalizedMessage());
		}

		return jsonObject;
	}
	
	/**
	 * All three credential values are URL-encoded, so characters such as '&' in a password cannot
	 * split the query.
	 */
	public JSONObject parseChangePassword(String subdomain, String mobileNo,
			String existingPassword, String newPassword, String schoolType) {

		JSONObject jsonObject = new JSONObject();
		InputStream inputStream = null;
		String serviceUrl = "http://"
				+ subdomain
				+ "."
				+ APP_DOMAIN
				+ "/"
				+ schoolType
				+ "/do_password_change?existing_password="
				+ encodeParam(existingPassword)
				+ "&mobileno="
				+ encodeParam(mobileNo)
				+ "&new_password="
				+ encodeParam(newPassword);
		try {

			URL url = new URL(serviceUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			inputStream = urlConnection.getInputStream();

			if (inputStream != null) {
				String response = convertInputStreamToString(inputStream);
				jsonObject = new JSONObject(response);
			}
		} catch (Exception e) {
			Log.e("Exception", "" + e.getLocalizedMessage());
		}

		return jsonObject;
	}
	
	/**
	 * Takes no subdomain, because this list is fetched before a school is chosen. It expects a
	 * top-level object with an array under "Student_Name". If that key is missing, getJSONArray
	 * throws and the empty array is returned.
	 */
	public JSONArray parseSchools() {

		JSONArray jsonArray = new JSONArray();
		InputStream inputStream = null;
		String serviceUrl = "http://www.campus-portal.example/index0.php/ws_mobapp_service/get_school_info";
		try {

			URL url = new URL(serviceUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			inputStream = urlConnection.getInputStream();

			if (inputStream != null) {
				String response = convertInputStreamToString(inputStream);
				jsonArray = new JSONObject(response).getJSONArray("Student_Name");
			}
			else {
				Log.e("responseString", "null");
			}
		} catch (Exception e) {
			Log.e("Exception", "" + e.getLocalizedMessage());
		}

		return jsonArray;
	}
	
	/**
	 * Same flow as parseSchools, but reads the array under the "year" key.
	 */
	public JSONArray parseYears() {

		JSONArray jsonArray = new JSONArray();
		InputStream inputStream = null;
		String serviceUrl = "http://www.campus-portal.example/index0.php/ws_mobapp_service/get_all_year";
		try {

			URL url = new URL(serviceUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			inputStream = urlConnection.getInputStream();

			if (inputStream != null) {
				String response = convertInputStreamToString(inputStream);
				jsonArray = new JSONObject(response).getJSONArray("year");
			}
			else {
				Log.e("responseString", "null");
			}
		} catch (Exception e) {
			Log.e("Exception", "" + e.getLocalizedMessage());
		}

		return jsonArray;
	}

	/**
	 * String.valueOf turns null into the text "null", so a null argument is sent as that word
	 * instead of throwing. Encoding "a b&c" gives "a+b%26c". Every Java runtime must support
	 * UTF-8, so the checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Line terminators are dropped while the lines are joined. For example, a body of "{" newline
	 * "\"a\":1}" becomes "{\"a\":1}", which still parses as JSON. The reader uses the platform
	 * default charset, not the Accept-Charset value the request asks for.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		
		try {
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
		} finally {
			// The stream is closed even if readLine throws; the exception still reaches the
			// caller's catch.
			inputStream.close();
		}

		return result;
	}
}
