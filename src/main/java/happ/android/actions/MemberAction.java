/*
 * Builds server requests for member accounts, image lists, profile settings, friend search and
 * career or school records. Each static method packs its arguments into form fields of a
 * RequestParams and hands them to HttpClient with a fixed path. Results come back only through the
 * handler the caller passes, so no method returns data or keeps state. A few methods post
 * RequestParams the caller has already filled, and saveAffs and saveEdus expand a list of JSON
 * records into indexed array fields.
 */
package happ.android.actions;

import android.graphics.Bitmap;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import happ.android.base.HttpClient;
import happ.android.base.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class MemberAction {
	public static void login(String id ,String regkey , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("id", id);
		// The os field is fixed to android; only id and regkey come from the caller.
		p.put("os", "android");
		p.put("regkey", regkey);			
		HttpClient.post("/app/login.php", p, r);
	}
	/**
	 * Unlike login, which sends id, os and regkey, logout identifies the session by id, userno and
	 * secret.
	 */
	public static void logout(String id ,String userno , String secret , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("id", id);
		p.put("userno", userno);
		p.put("secret", secret);			
		HttpClient.post("/app/logout.php", p, r);
	}		

	public static void image_list(String id ,String secret , int page, JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("id", id);
		p.put("secret", secret);
		// page is passed through unchanged; none of these helpers checks its range.
		p.put("page", page);
		HttpClient.post("/app/imagelist.php", p, r);
	}
	
	/**
	 * img is sent as a plain string field, not as a file part like the image1 upload in join.
	 */
	public static void image_add(String id ,String secret , String img, JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("id", id);
		p.put("secret", secret);
		p.put("img", img);
		HttpClient.post("/app/imageadd.php", p, r);
	}

	/**
	 * Only the email is sent; this and the other .json paths sit beside the .php paths used by
	 * login, logout and the image calls.
	 */
	public static void forgot_pwd(String email , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("email", email);			
		HttpClient.post("/member/forgot_pwd.json", p, r);
	}

	/**
	 * Registers a member; the image, when present, is sent as an uploaded stream under image1, and
	 * a null image simply leaves that field out.
	 */
	public static void join(String email ,String passwd ,String name ,
			int join_type ,String facebook_id ,Bitmap image , TextHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("email", email);
		p.put("passwd", passwd);
		p.put("name", name);
		p.put("join_type", join_type);
		p.put("facebook_id", facebook_id);			
		if(image!=null) p.put("image1", new ByteArrayInputStream(Utils.getByteArray(image)));

		HttpClient.post("/join/general.json", p, r);
	}		
	/**
	 * Posts exactly the same fields to the same path as join and differs only in taking a JSON
	 * response handler instead of a text one.
	 */
	public static void join2(String email ,String passwd ,String name ,
			int join_type ,String facebook_id ,Bitmap image , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("email", email);
		p.put("passwd", passwd);
		p.put("name", name);
		p.put("join_type", join_type);
		p.put("facebook_id", facebook_id);			
		if(image!=null) p.put("image1", new ByteArrayInputStream(Utils.getByteArray(image)));

		HttpClient.post("/join/general.json", p, r);
	}		

	public static void check_email(String email , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("email", email);			
		HttpClient.post("/join/email_check.json", p, r);
	}
	public static void check_name(String name , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("name", name);			
		HttpClient.post("/join/name_check.json", p, r);
	}

	public static void isMember(String email , int join_type  , String facebook_id , String facebook_email , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("email", email);
		p.put("join_type", join_type);		
		p.put("facebook_id", facebook_id);	
		p.put("facebook_email", facebook_email);			
		HttpClient.post("/join/isMember.json", p, r);
	}

	public static void getMember(String member_id , String my_id ,  JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("my_id", my_id);			
		HttpClient.post("/member/getMember.json", p, r);
	}

	/**
	 * Posts the caller-built params unchanged, so the caller decides every field, including any
	 * image part.
	 */
	public static void change_profile_image(RequestParams p , JsonHttpResponseHandler r){
		HttpClient.post("/member/change_profile_image.json", p, r);
	}

	public static void change_cover_image(RequestParams p , JsonHttpResponseHandler r){
		HttpClient.post("/member/change_cover_image.json", p, r);
	}
	public static void my_picture(String member_id , String my_id , int page , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("my_id", my_id);
		p.put("page", page);
		HttpClient.post("/member/my_picture.json", p, r);
	}
	/**
	 * Unlike my_picture and my_picture3, it sends no page field.
	 */
	public static void my_picture2(String member_id , String my_id , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("my_id", my_id);		
		HttpClient.post("/member/my_picture2.json", p, r);
	}
	
	public static void my_picture3(String member_id , String my_id , int page , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("my_id", my_id);
		p.put("page", page);
		HttpClient.post("/member/my_picture3.json", p, r);
	}		

	public static void my_new_picture(String member_id , String my_id , int page, JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("my_id", my_id);
		p.put("page", page);
		HttpClient.post("/member/my_new_picture.json", p, r);
	}		
	/**
	 * Same fields as my_new_picture minus page.
	 */
	public static void my_new_picture2(String member_id , String my_id , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("my_id", my_id);
		HttpClient.post("/member/my_new_picture2.json", p, r);
	}	

	public static void my_new_picture3(String member_id , String my_id , int page, JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("my_id", my_id);
		p.put("page", page);
		HttpClient.post("/member/my_new_picture3.json", p, r);
	}			

	public static void change_name(String member_id , String name , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("name", name);			
		HttpClient.post("/member/change_name.json", p, r);
	}		

	public static void change_intro(String member_id , String intro , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("intro", intro);			
		HttpClient.post("/member/change_intro.json", p, r);
	}

	public static void change_email(String member_id , String email , String passwd , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("email", email);		
		p.put("passwd", passwd);	
		HttpClient.post("/member/change_email.json", p, r);
	}	

	public static void change_passwd(String member_id , String old_passwd , String new_passwd ,  JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("old_passwd", old_passwd);		
		p.put("new_passwd", new_passwd);	
		HttpClient.post("/member/change_passwd.json", p, r);
	}	

	public static void change_open_type(String member_id , String open_type , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("open_type", open_type);		
		HttpClient.post("/member/change_open_type.json", p, r);
	}

	/**
	 * Both push flags are always sent together as strings, so callers pass the other flag's value
	 * too.
	 */
	public static void change_push(String member_id , String push1_yn , String push2_yn , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("push1_yn", push1_yn);		
		p.put("push2_yn", push2_yn);		
		HttpClient.post("/member/change_push.json", p, r);
	}

	public static void change_sound(String member_id , String sound , JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", member_id);	
		p.put("sound", sound);	
		HttpClient.post("/member/change_sound.json", p, r);
	}	

	/**
	 * The id argument is sent under the member_id key; keyword is passed as given.
	 */
	public static void find_friend(int page , String id ,String keyword ,  JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();				
		p.put("member_id", id);
		p.put("page", page);	
		p.put("keyword", keyword);			
		HttpClient.post("/member/find_friend.json", p, r);
	}		

	public static void find_facebook_friend(RequestParams p ,  JsonHttpResponseHandler r){
		HttpClient.post("/member/find_facebook_friend.json", p, r);
	}		

	public static void search_point(String id, JsonHttpResponseHandler r){
		RequestParams p = new RequestParams();
		p.put("member_id", id);				
		HttpClient.post("/member/search_point.json", p, r);
	}

	/**
	 * Sends a member's career entries in one post: member_id plus, for each record in list order,
	 * fields suffixed [0], [1] and so on. A null list posts member_id alone, as does an empty one.
	 */
	public static void saveAffs(int id ,ArrayList<JSONObject> data , TextHttpResponseHandler r){

		RequestParams p = new RequestParams();
		p.put("member_id", id);

		if(data != null){
			// Index shared by all fields of one record, so name[i] and position[i] always describe
			// the same entry.
			int i =0;
			for(JSONObject d : data){
				String companyName = Utils.getString(d,"companyName");
				String position = Utils.getString(d,"position");
				int sYear = Utils.getInt(d,"startYear");
				int eYear = Utils.getInt(d,"endYear");
				int sMonth = Utils.getInt(d,"startMonth");
				int eMonth = Utils.getInt(d,"endMonth");
				boolean now = Utils.getBoolen(d,"now");

				// Start months below 10 become two-digit strings and larger ones stay integers: 3
				// is sent as 03, 12 as 12.
				Object month = ( sMonth > 9 ? sMonth : "0" + sMonth);
				// End months 0 to 9 are padded the same way, e.g. 7 becomes 07, while -1 and
				// months above 9 pass through as integers.
				Object month2 = ( eMonth > -1 && eMonth <=9 ? "0" + eMonth : eMonth);
				p.put("name["+i+"]", companyName);
				p.put("position["+i+"]",position);
				p.put("s_dt_y["+i+"]", sYear);
				p.put("s_dt_m["+i+"]", month);
				p.put("e_dt_y["+i+"]", eYear);
				p.put("e_dt_m["+i+"]", month2);
				// state is 2 for an entry marked now and 1 otherwise.
				p.put("state["+i+"]", now?2:1);					
				i++;

			}			

		}			
		HttpClient.post("/member/add_careers.json", p, r);
	}

	/**
	 * Same expansion as saveAffs for school records, adding degree[i] and major[i], posting to the
	 * schools path and answering through a JSON handler.
	 */
	public static void saveEdus(int id ,ArrayList<JSONObject>  edus , JsonHttpResponseHandler r){

		RequestParams p = new RequestParams();
		p.put("member_id", id);	

		if(edus != null){
			int i =0;
			for(JSONObject d : edus){				
				String school = Utils.getString(d,"school");
				String degree = Utils.getString(d,"degree");
				String major = Utils.getString(d,"major");
				int sYear = Utils.getInt(d,"startYear");
				int eYear = Utils.getInt(d,"endYear");
				int sMonth = Utils.getInt(d,"startMonth");
				int eMonth = Utils.getInt(d,"endMonth");
				boolean now = Utils.getBoolen(d,"now");

				// Same month padding as saveAffs: start month 4 goes out as 04, end month 11 as
				// 11.
				Object month = ( sMonth > 9 ? sMonth : "0" + sMonth);
				Object month2 = ( eMonth > -1 && eMonth <=9 ? "0" + eMonth : eMonth);

				p.put("name["+i+"]", school);
				p.put("degree["+i+"]",degree);
				p.put("major["+i+"]",major);
				p.put("s_dt_y["+i+"]", sYear);
				p.put("s_dt_m["+i+"]", month);
				p.put("e_dt_y["+i+"]", eYear);
				p.put("e_dt_m["+i+"]", month2);
				p.put("state["+i+"]", now?2:1);					
				i++;

			}			

		}			
		// Posted even when edus is null or empty, in which case only member_id is sent.
		HttpClient.post("/member/add_schools.json", p, r);
	}	

}
