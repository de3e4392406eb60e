/*
 * Binds a list of news entries, each a string map, to list rows. An entry with a non-empty
 * imageUrl gets the image row layout, and any other entry gets the text-only layout. Each row
 * shows a title, a reformatted date, a message whose asterisk pairs become bold tags and that
 * expands from a shortened preview, an optional PDF link, and share, like and delete controls.
 * Images and PDFs open from fixed folders under external storage when already saved there, and are
 * downloaded otherwise. Likes and deletes are posted through AQuery with the stored trialId and
 * the row's messageId, and their callbacks update the DBControllerGeneralnews table. Click
 * handlers share adapter fields such as messageId, pos and dateStr, writing them when tapped for
 * the request or callback to read.
 */
package com.prisalin.generalnews;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prisalin.functions.ImageDownloadKrk;
import com.prisalin.functions.PdfFunction;
import com.prisalin.library.Config;
import com.prisalin.nalgir.R;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.widgets.ExpandableTextView;
import com.prisalin.widgets.ViewImageActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint checks for view recycling and locale-free date formats are silenced for the whole class.
 */
@SuppressLint({ "ViewHolder", "SimpleDateFormat" })
public class NewsCustomAdapter extends BaseAdapter {

		private Context context;
		// Each map is one news entry keyed by names such as message, creationDate, referenceTitle,
		// imageUrl, GNewsftlcount (the PDF file name), GNewstlcount (the like count), like and
		// messageId; the list passed to the constructor is held directly, so removals here change
		// the caller's list too.
		private ArrayList<HashMap<String,String>>usersList = new ArrayList<HashMap<String,String>>();
		// likeCount takes the server's count in the like callback, while likeCount1 holds the
		// row's stored count just before it is parsed and incremented.
		private String likeCount,likeCount1;
		// Index of the row whose delete is in flight; deleteMsgCallBack removes this index from
		// the list.
		private int pos;
		
		private ConnectionDetector connectionDetector;
		// Overwritten by handlers and by binding unliked rows, so they hold whichever row was
		// touched last.
		private String id = " ",mobileNumber = " ";
		private SharedPreferences pref;
		private DBControllerGeneralnews controller;
		// Shared across all rows and handlers; a failed date parse leaves it with the last
		// successfully formatted value.
		private String dateStr= null;
		private ProgressDialog mProgressDialog;
		// outputFile holds the local path last computed for an image or PDF; messageId is read by
		// setLikeToServer and deleteGeneralNews, and trialId is reloaded from preferences before
		// each request.
		private String outputFile = " ",messageId = "",trialId = "";
		
		private ProgressDialog prgDialog;
		
		// One AQuery instance, tied to the adapter's context, sends every like and delete request.
		private AQuery aQuery;
		

		 // The context must be able to start activities and show dialogs, since handlers launch
		 // viewers, share choosers and progress dialogs with it.
		 public NewsCustomAdapter(Context context,
		  ArrayList<HashMap<String,String>>usersList) {
		  this.context = context;
		  this.usersList = usersList;
		  this.connectionDetector =new ConnectionDetector(context);
		  aQuery = new AQuery(context);
		 }

		 @Override
		 public int getCount() {
		  return usersList.size();
		 }

		 @Override
		 public Object getItem(int position) {
		  return usersList.get(position);
		 }

		 @Override
		 public long getItemId(int position) {
		  // Looks the map up again by equality, so two equal maps give the index of the first one
		  // rather than position.
		  return usersList.indexOf(getItem(position));
		 }

		 @SuppressLint("SimpleDateFormat")
		@Override
		 public View getView(final int position, View convertView, ViewGroup parent) {
		  // Each call inflates a new row and a new holder and never reads convertView, so every
		  // handler below captures this call's position and holder.
		  View view = null;
		  final ViewHolder holder = new ViewHolder();
		  
		  LayoutInflater mInflater = (LayoutInflater) context
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  // Picks the layout: a non-null, non-empty imageUrl selects the image row, and anything
		  // else falls to the text-only branch.
		  if(usersList.get(position).get("imageUrl")!=null&&!usersList.get(position).get("imageUrl").
					  equals("")&&usersList.get(position).get("imageUrl").length() >0)
		  {
		  view  = mInflater.inflate(R.layout.image_news_home, parent, false);
		  
		  
		  holder.message = (ExpandableTextView) view.findViewById(R.id.message);
		  holder.creationDate = (TextView) view.findViewById(R.id.cur_date);
		  holder.newsimage = (ImageView) view.findViewById(R.id.newsimageView);
		  holder.share = (TextView) view.findViewById(R.id.sharetextView);
		  holder.like= (TextView) view.findViewById(R.id.likeTextView);
		  holder.liked = (TextView) view.findViewById(R.id.likedTextView);
		  holder.GNewstlcount = (TextView)view.findViewById(R.id.gennewtcnt);
			  
		  holder.deletemsg = (TextView)view.findViewById(R.id.deletemsg);
		  holder.img_download = (ImageView) view.findViewById(R.id.img_download);
		  holder.title = (TextView) view.findViewById(R.id.text_title);
		  holder.txt_pdfname = (TextView) view.findViewById(R.id.txt_pdfname);

			  // The holder is stored on the view, though binding here always uses the freshly
			  // created holder.
			  view.setTag(holder);
			  
			  holder.deletemsg.setVisibility(View.VISIBLE);
			  holder.title.setText(usersList.get(position).get("referenceTitle"));
			  String mydate = usersList.get(position).get("creationDate");
		        
		        // Turns "yyyy-MM-dd HH:mm:ss" into "dd MMM HH:mm", dropping the year and seconds;
		        // a null or malformed creationDate is caught here and leaves dateStr with the
		        // value stored by an earlier row.
		        DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        
		        try {
		        
		            Date df1 = datef1.parse(mydate);
		            SimpleDateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
		             dateStr = destDf.format(df1);
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
			holder.creationDate.setText(dateStr);
			/* convert all * strings into <b> & </b> tags */ 
			String msg = usersList.get(position).get("message");
			// Asterisks alternate between opening and closing bold: "a *b* c" becomes "a <b>b* c"
			// when c is 0, then "a <b>b</b> c" when c is 1, and on the next pass indexOf returns
			// -1, replaceFirst finds nothing and the loop stops. The message must not be null.
			int c = 0;
			for(int i=0; i != -1; c++){
					i=msg.indexOf("*");
			        if (c % 2 == 0){
			        	msg = msg.replaceFirst("\\*", "<\\b>");
			        }
			        else{
			        	msg = msg.replaceFirst("\\*", "</b>");
			        }
			}
			  // All three animations (general, expand and collapse) use an overshoot curve over
			  // one second.
			  holder.message.setAnimationDuration(1000L);
			  holder.message.setInterpolator(new OvershootInterpolator());
			  holder.message.setExpandInterpolator(new OvershootInterpolator());
			  holder.message.setCollapseInterpolator(new OvershootInterpolator());
			  // Messages at or over Config.TEXT_LIMIT characters show only their first TEXT_LIMIT
			  // characters plus a bold blue marker; newlines become <br> and double spaces become
			  // "&nbsp; " so Html.fromHtml keeps line breaks and spacing.
			  if(msg.length() >= Config.TEXT_LIMIT)
				{
			  
				  String subString = msg.substring(0,Config.TEXT_LIMIT);
				  holder.message.setText(Html.fromHtml(subString .replace("\n", "<br>")
	        		        .replace("  ", "&nbsp; ")+
	        		        "<font color='#2b90e6'> <B>अधिक पहा</B></font>")); 
				}
			  else
			  {
		      		holder.message.setText(Html.fromHtml(msg .replace("\n", "<br>")
			        		  .replace("  ", "&nbsp; ")));
		      	
		      }
		        holder.message.setTag(position);
		        // A tap toggles the ExpandableTextView, which then calls back into the expand
		        // listener below to swap in the full or shortened text.
		        holder.message.setOnClickListener(new OnClickListener() {
		    		            @Override
		    		            public void onClick(View v) {
		    		          
		    		              if (holder.message.isExpanded()) {
		    		                
		    		                holder.message.collapse();
		    		                
		    		              } else {
		    		                
		    		                holder.message.expand();
		    		               
		    		              }
		    		            }
		    		        });
		        // The loop variable msg is reassigned, so a final copy is needed for the anonymous
		        // listener to capture.
		        final String finalMsg = msg;
		        // Expanding replaces the text with the whole converted message, and collapsing
		        // restores the shortened preview with its marker.
		        holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {

		        	@Override
		        	public void onExpand(ExpandableTextView view) {
		        		holder.message.setText(Html.fromHtml(finalMsg .replace("\n", "<br>")
		        		        .replace("  ", "&nbsp; ")));
		        	}

		        	@Override
		        	public void onCollapse(ExpandableTextView view) {
		        		// Short messages never had a preview, so on collapse the full text set on
		        		// expand stays in place.
		        		if(finalMsg.length() >= Config.TEXT_LIMIT)
						{
		        		holder.message.setText(Html.fromHtml(finalMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
		        		        .replace("  ", "&nbsp; ")+
			        		        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
						}
		        	}
		        });
		        
		  
			// GNewsftlcount holds the PDF file name; when it is empty the link is removed from
			// layout, so the key must be present to avoid a null dereference.
			if(usersList.get(position).get("GNewsftlcount").equals(""))
			{
				holder.txt_pdfname.setVisibility(View.GONE);
			}
			else
			{
			holder.txt_pdfname.setVisibility(View.VISIBLE);
			holder.txt_pdfname.setText(usersList.get(position).get("GNewsftlcount"));
			}
		    String urlStr = usersList.get(position).get("imageUrl");
			// The image file name is everything after the last slash of the URL, so
			// "a/b/photo.jpg" gives "photo.jpg"; a URL without a slash gives the whole string.
			String imgName = urlStr.substring(urlStr.lastIndexOf('/') + 1, urlStr.length());
			// The local copy path is the external storage root plus a fixed image folder and that
			// file name.
			outputFile = Environment.getExternalStorageDirectory().
					getAbsolutePath()+"/Krushi King/Krushiking Image/"+imgName;
			File file = new File(outputFile);
				
				// A saved copy is decoded straight from disk and the download icon hidden;
				// otherwise Picasso fetches the image from its URL into the view.
				if(file.exists())
				{
					holder.img_download.setVisibility(View.INVISIBLE);
					Bitmap bmp = BitmapFactory.decodeFile(outputFile);
					holder.newsimage.setImageBitmap(bmp);
				}
				else
				{
					Picasso.with(this.context)
				    .load(usersList.get(position).get("imageUrl"))
				    .into(holder.newsimage);
				}
				
				// Tapping the image opens the saved copy in the viewer, or starts a download when
				// none is saved.
				holder.newsimage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						outputFile = Environment.getExternalStorageDirectory().
								getAbsolutePath()+"/Krushi King/Krushiking Image/"+imgName;
							File file = new File(outputFile);
							// The canonical path must stay under the image folder, so a name
							// containing ".." that resolves elsewhere ends the tap with no action.
							if(!isInFolder(new File(Environment.getExternalStorageDirectory().
									getAbsolutePath()+"/Krushi King/Krushiking Image"), file))
							{
								return;
							}
							if(file.exists())
							{
								holder.img_download.setVisibility(View.INVISIBLE);
								// The date is reformatted again here because dateStr is shared and
								// may since have been set by another row.
								String mydate = usersList.get(position).get("creationDate");
					        	
					        	DateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					        	try {
					        	
					        	    Date df1 = datef.parse(mydate);
					        	    DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
					        	    dateStr = destDf.format(df1);
					        	} catch (ParseException e) {
					        	    e.printStackTrace();
					        	}
					        	
					        	
					        	 String tit = usersList.get(position).get("referenceTitle").toString();
					        	 String msg = usersList.get(position).get("message").toString();
					        	 // ViewImageActivity receives the module number, the general news
					        	 // title string, the formatted date, title, raw message and the
					        	 // local file path to display.
					        	 Intent i = new Intent(context, ViewImageActivity.class);
					        	 i.putExtra("module",1);
					         	 i.putExtra("type", context.getString(R.string.title_general));
					         	i.putExtra("date", dateStr);
					         	i.putExtra("title", tit);
					         	i.putExtra("message", msg);
					         	i.putExtra("outputFile", outputFile);
					            context.startActivity(i);

							}
							else
							{
								// The download task gets the row position and file name, so it can
								// save the file under the same name this adapter looks for.
								holder.img_download.setVisibility(View.INVISIBLE);
								mProgressDialog = new ProgressDialog(context);
								mProgressDialog.setIndeterminate(true);
								mProgressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								mProgressDialog.setCancelable(true);
								final ImageDownloadKrk downloadTask = new ImageDownloadKrk(context,position,imgName);
									downloadTask
											.execute("http://www.news-backend.example/app/ajax/upload/"+imgName);
									// Cancelling the progress dialog cancels the running download
									// task, interrupting it if possible.
									mProgressDialog
											.setOnCancelListener(new DialogInterface.OnCancelListener() {
												@Override
												public void onCancel(
														DialogInterface dialog) {
													downloadTask.cancel(true);
												}
											});
							}
						
					}


					
				});
				
			
	        	 // Tapping the PDF link opens the saved file or asks PdfFunction to download it,
	        	 // after the same folder-containment check used for images, here against the PDF
	        	 // folder.
	        	 holder.txt_pdfname.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							
							String pdf_name = usersList.get(position).get("GNewsftlcount");
							PdfFunction pdf = null;
							outputFile = Environment.getExternalStorageDirectory().
									getAbsolutePath()+"/Krushi King/Krushiking PDF/"+pdf_name;
							File file = new File(outputFile);
							if(!isInFolder(new File(Environment.getExternalStorageDirectory().
									getAbsolutePath()+"/Krushi King/Krushiking PDF"), file))
							{
								return;
							}
							if(file.exists())
							{
								pdf = new PdfFunction(context);
								pdf.displayPdf(pdf_name);
							}
							else
							{
								pdf = new PdfFunction(context);
								pdf.downloadPDF(pdf_name, position);
							}
						}
			    	});
		  // The position stored as a tag is read back in the handler as post to choose which
		  // message goes into the share text.
		  holder.share.setTag(Integer.valueOf(position));
		  holder.share.setOnClickListener(new OnClickListener() {
			  
			         @Override
			         public void onClick(View arg0) {
			        	 String mydate = usersList.get(position).get("creationDate");
				        	
				        	DateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				        	try {
				        	
				        	    Date df1 = datef.parse(mydate);
				        	    DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
				        	    dateStr = destDf.format(df1);
				        	} catch (ParseException e) {
				        	    e.printStackTrace();
				        	}
		        		   Integer post = (Integer) arg0.getTag();
		                   Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				           sharingIntent.setType("text/plain");
			               // The shared text is the share_general heading, the date, the trimmed
			               // title wrapped in asterisks, the raw message (asterisks intact) and
			               // the sharebody footer, offered through a system chooser.
			               sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
			                       context.getString(R.string.share_general) + "\n" +dateStr+"\n *" + usersList.get(position).get("referenceTitle").trim() + "*\n\n" + usersList.get(post).get("message")+ "\n\n" + context.getString(R.string.sharebody));
			               context.startActivity(Intent.createChooser(sharingIntent,"Share via"));
			               
			         }
			    });
		  
		  
		  holder.deletemsg.setTag(Integer.valueOf(position));
		  // Delete stores the row's mobileNumber and messageId in shared fields, then sends the
		  // request only when online; otherwise a toast is shown and nothing changes.
		  holder.deletemsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mobileNumber = usersList.get(position).get("mobileNumber");
				 messageId = usersList.get(position).get("messageId");
				if (connectionDetector.isConnectedToInternet()) {
					controller = new DBControllerGeneralnews(context);
					deleteGeneralNews();
					// pos is written after the request is sent, but the callback runs on a later
					// main-thread turn, so it has this row's index by the time the response is
					// handled.
					pos = position;
				} else {
					Toast.makeText(context, R.string.internet_disable,
							Toast.LENGTH_SHORT).show();
				}

					}
				});
		  
		// Rows stored with like "L" show the liked state and colored count at bind time.
		if(usersList.get(position).get("like").equals("L"))
				{
			holder.like.setVisibility(View.INVISIBLE);
			holder.liked.setVisibility(View.VISIBLE);
			holder.GNewstlcount.setTextColor(context.getResources().getColor(R.color.liked_color));
			holder.GNewstlcount.setText(usersList.get(position).get("GNewstlcount"));
			holder.like.setTag(Integer.valueOf(position));
			  // In an already-liked row this handler updates only the views and the server; the
			  // row's map keeps its old count, so rebinding shows the stored value.
			  holder.like.setOnClickListener(new OnClickListener() {
				  
				         @Override
				         public void onClick(View arg0) {
				        	 Integer tag = (Integer) arg0.getTag();
							holder.like.setVisibility(View.INVISIBLE);
							holder.liked.setVisibility(View.VISIBLE);
							holder.GNewstlcount.setTextColor(context.getResources().getColor(R.color.liked_color));
							messageId = usersList.get(position).get("messageId");
							likeCount1 = usersList.get(position).get("GNewstlcount");
							// The stored count must be a plain integer string, or parseInt throws;
							// the displayed value is one more than it, so "7" shows as 8.
							int k = Integer.parseInt(likeCount1);
							int nk = k+1;
							holder.GNewstlcount.setText(Integer.toString(nk));
							
							if (connectionDetector.isConnectedToInternet()) {
								setLikeToServer();
								Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
							} else {
								// Offline, the views stay in the liked state while nothing is sent
								// and the map is unchanged.
								connectionDetector.internetConnection();
							}
				         }
				    });
		  
				}
		else
		{
			holder.like.setVisibility(View.VISIBLE);
			holder.liked.setVisibility(View.INVISIBLE);
			holder.GNewstlcount.setText(usersList.get(position).get("GNewstlcount"));
			  // Binding an unliked row overwrites the shared id and mobileNumber fields with this
			  // row's values.
			  id = usersList.get(position).get("mId");
			   mobileNumber = usersList.get(position).get("mobileNumber");
			  holder.like.setTag(Integer.valueOf(position));
			  // The like button is drawn and first tapped from an unliked row; the view switches
			  // to liked and shows the incremented count before the network check.
			  holder.like.setOnClickListener(new OnClickListener() {
				  
				         @Override
				         public void onClick(View arg0) {
				        	 
								holder.like.setVisibility(View.INVISIBLE);
								holder.liked.setVisibility(View.VISIBLE);
								holder.GNewstlcount.setTextColor(context.getResources().getColor(R.color.liked_color));
								messageId = usersList.get(position).get("messageId");
								likeCount1 = usersList.get(position).get("GNewstlcount");
								int k = Integer.parseInt(likeCount1);
								int nk = k+1;
								holder.GNewstlcount.setText(Integer.toString(nk));
								
								if (connectionDetector.isConnectedToInternet()) {
									// the row is drawn liked, with its new count, when it is bound again
									usersList.get(position).put("like", "L");
									usersList.get(position).put("GNewstlcount", Integer.toString(nk));
									setLikeToServer();
									Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
								} else {
									connectionDetector.internetConnection();
								}

				         }
				    });
			  
		}
		  }
		 
			 else
			 
		 {
		  // Text-only entries use a layout without the image and download views, so newsimage and
		  // img_download stay null in this holder.
		  view  = mInflater.inflate(R.layout.generalnews_simpletab, parent, false);
		  
		  
		  holder.message = (ExpandableTextView) view.findViewById(R.id.message);
		  holder.creationDate = (TextView) view.findViewById(R.id.cur_date);
		  holder.share = (TextView) view.findViewById(R.id.sharetextView);
		  holder.like= (TextView) view.findViewById(R.id.likeTextView);
		  holder.liked = (TextView) view.findViewById(R.id.likedTextView);
		  holder.GNewstlcount = (TextView)view.findViewById(R.id.gennewtcnt);
			  
		  holder.deletemsg = (TextView)view.findViewById(R.id.deletemsg);
		  holder.title = (TextView) view.findViewById(R.id.text_title);
		  holder.txt_pdfname = (TextView) view.findViewById(R.id.txt_pdfname);

			  view.setTag(holder);
			  
			  holder.deletemsg.setVisibility(View.VISIBLE);
			  holder.title.setText(usersList.get(position).get("referenceTitle"));
			  String mydate = usersList.get(position).get("creationDate");
		        
		        DateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        
		        try {
		        
		            Date df1 = datef1.parse(mydate);
		            SimpleDateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
		             dateStr = destDf.format(df1);
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
			holder.creationDate.setText(dateStr);
			/* convert all * strings into <b> & </b> tags */ 
			String msg = usersList.get(position).get("message");
			// Same alternating conversion as in the image branch: even passes insert an opening
			// bold tag, odd passes a closing one, and a pass with no asterisk left ends the loop.
			int c = 0;
			for(int i=0; i != -1; c++){
					i=msg.indexOf("*");
			        if (c % 2 == 0){
			        	msg = msg.replaceFirst("\\*", "<\\b>");
			        }
			        else{
			        	msg = msg.replaceFirst("\\*", "</b>");
			        }
			}
			// An empty file name hides the PDF link; a non-empty one is shown as the link text.
			if(usersList.get(position).get("GNewsftlcount").equals(""))
			{
				holder.txt_pdfname.setVisibility(View.GONE);
			}
			else
			{
			holder.txt_pdfname.setVisibility(View.VISIBLE);
			holder.txt_pdfname.setText(usersList.get(position).get("GNewsftlcount"));
			}
			  holder.message.setAnimationDuration(1000L);
			  holder.message.setInterpolator(new OvershootInterpolator());
			  holder.message.setExpandInterpolator(new OvershootInterpolator());
			  holder.message.setCollapseInterpolator(new OvershootInterpolator());
			  // Messages at or over Config.TEXT_LIMIT characters are cut there and get the bold
			  // blue marker, and the expand listener below restores the full text.
			  if(msg.length() >= Config.TEXT_LIMIT)
				{
			  
				  String subString = msg.substring(0,Config.TEXT_LIMIT);
				  holder.message.setText(Html.fromHtml(subString .replace("\n", "<br>")
	        		        .replace("  ", "&nbsp; ")+
	        		        "<font color='#2b90e6'> <B>अधिक पहा</B></font>")); 
				}
			  else
			  {
		      		holder.message.setText(Html.fromHtml(msg .replace("\n", "<br>")
			        		  .replace("  ", "&nbsp; ")));
		      	
		      }
		        holder.message.setTag(position);
		        holder.message.setOnClickListener(new OnClickListener() {
		    		            @Override
		    		            public void onClick(View v) {
		    		          
		    		              if (holder.message.isExpanded()) {
		    		                
		    		                holder.message.collapse();
		    		                
		    		              } else {
		    		                
		    		                holder.message.expand();
		    		               
		    		              }
		    		            }
		    		        });
		        final String finalMsg = msg;
		        
		        holder.message.setOnExpandListener(new ExpandableTextView.OnExpandListener() {

		        	@Override
		        	public void onExpand(ExpandableTextView view) {
		        		holder.message.setText(Html.fromHtml(finalMsg .replace("\n", "<br>")
		        		        .replace("  ", "&nbsp; ")));
		        	}

		        	@Override
		        	public void onCollapse(ExpandableTextView view) {
		        		if(finalMsg.length() >= Config.TEXT_LIMIT)
						{
		        		holder.message.setText(Html.fromHtml(finalMsg.substring(0, Config.TEXT_LIMIT).replace("\n", "<br>")
		        		        .replace("  ", "&nbsp; ")+
			        		        "<font color='#2b90e6'> <B>अधिक पहा</B></font>"));
						}
		        	}
		        });
		        
		        
		        		        
		        		       
		        		      
		        // A view keeps only its latest click listener, so the assignment that follows is
		        // the one in effect for the PDF link.
		        holder.txt_pdfname.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								 PdfFunction pdf = null;
								String pdf_name = usersList.get(position).get("GNewsftlcount");
								outputFile = Environment.getExternalStorageDirectory().
										getAbsolutePath()+"/Krushi King/Krushiking PDF/"+pdf_name;
								File file = new File(outputFile);
								if(!isInFolder(new File(Environment.getExternalStorageDirectory().
										getAbsolutePath()+"/Krushi King/Krushiking PDF"), file))
								{
									return;
								}
								if(file.exists())
								{
									pdf = new PdfFunction(context);
									pdf.displayPdf(pdf_name);
								}
								else
								{
									pdf = new PdfFunction(context);
									pdf.downloadPDF(pdf_name, position);
								}
							}
				    	});
		 	// Opens a saved PDF through PdfFunction, or downloads it for this position, once the
		 	// canonical path is shown to sit under the PDF folder.
		 	holder.txt_pdfname.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							
							String pdf_name = usersList.get(position).get("GNewsftlcount");
							PdfFunction pdf = null;
							outputFile = Environment.getExternalStorageDirectory().
									getAbsolutePath()+"/Krushi King/Krushiking PDF/"+pdf_name;
							File file = new File(outputFile);
							if(!isInFolder(new File(Environment.getExternalStorageDirectory().
									getAbsolutePath()+"/Krushi King/Krushiking PDF"), file))
							{
								return;
							}
							if(file.exists())
							{
								pdf = new PdfFunction(context);
								pdf.displayPdf(pdf_name);
							}
							else
							{
								pdf = new PdfFunction(context);
								pdf.downloadPDF(pdf_name, position);
							}
						}
			    	});
			 	
		// In the text-only layout, delete, share and like are wired separately for liked and
		// unliked rows.
		if(usersList.get(position).get("like").equals("L"))
				{
			holder.like.setVisibility(View.INVISIBLE);
			holder.liked.setVisibility(View.VISIBLE);
			holder.GNewstlcount.setTextColor(context.getResources().getColor(R.color.liked_color));
			holder.GNewstlcount.setText(usersList.get(position).get("GNewstlcount"));

				  // Same delete flow as the image row: shared fields are set, and the request and
				  // the pos update happen only when online.
				  holder.deletemsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						mobileNumber = usersList.get(position).get("mobileNumber");
						 messageId = usersList.get(position).get("messageId");
						if (connectionDetector.isConnectedToInternet()) {
							controller = new DBControllerGeneralnews(context);
							deleteGeneralNews();
							pos = position;
						} else {
							Toast.makeText(context, R.string.internet_disable,
									Toast.LENGTH_SHORT).show();
						}

							}
						});
				  
				  
				  holder.share.setTag(Integer.valueOf(position));
				  holder.share.setOnClickListener(new OnClickListener() {
					  
					         @Override
					         public void onClick(View arg0) {
					        	 String mydate = usersList.get(position).get("creationDate");
						        	
						        	DateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						        	try {
						        	
						        	    Date df1 = datef.parse(mydate);
						        	    DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
						        	    dateStr = destDf.format(df1);
						        	} catch (ParseException e) {
						        	    e.printStackTrace();
						        	}
				        		   Integer post = (Integer) arg0.getTag();
				                   Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
						           sharingIntent.setType("text/plain");
					               // This share text adds a comma after the date, unlike the image
					               // row's version.
					               sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
					                       context.getString(R.string.share_general) + "\n" +dateStr+", \n*" + usersList.get(position).get("referenceTitle").trim() + "*\n\n" + usersList.get(post).get("message") + "\n\n" + context.getString(R.string.sharebody));
					               context.startActivity(Intent.createChooser(sharingIntent,"Share via"));
					               
					         }
					    });
				  
				  // Tapping like on an already-liked text row increments only the displayed count
				  // and posts to the server, leaving the stored map unchanged.
				  holder.like.setTag(Integer.valueOf(position));
				  holder.like.setOnClickListener(new OnClickListener() {
					  
					         @Override
					         public void onClick(View arg0) {
					        	 Integer tag = (Integer) arg0.getTag();
								holder.like.setVisibility(View.INVISIBLE);
								holder.liked.setVisibility(View.VISIBLE);
								holder.GNewstlcount.setTextColor(context.getResources().getColor(R.color.liked_color));
								messageId = usersList.get(position).get("messageId");
								likeCount1 = usersList.get(position).get("GNewstlcount");
								int k = Integer.parseInt(likeCount1);
								int nk = k+1;
								holder.GNewstlcount.setText(Integer.toString(nk));
								
								if (connectionDetector.isConnectedToInternet()) {
									setLikeToServer();
									Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
								} else {
									connectionDetector.internetConnection();
								}
					         }
					    });
		  
				}
		else
		{
			// Unliked text rows show the like button and the stored count in the default color.
			holder.like.setVisibility(View.VISIBLE);
			holder.liked.setVisibility(View.INVISIBLE);
			holder.GNewstlcount.setText(usersList.get(position).get("GNewstlcount"));
			

			// Delete for unliked text rows sends the same request as in the other branches and
			// records the index in pos.
			holder.deletemsg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					mobileNumber = usersList.get(position).get("mobileNumber");
					 messageId = usersList.get(position).get("messageId");
					if (connectionDetector.isConnectedToInternet()) {
						controller = new DBControllerGeneralnews(context);
						deleteGeneralNews();
						pos = position;
					} else {
						Toast.makeText(context, R.string.internet_disable,
								Toast.LENGTH_SHORT).show();
					}
						}
					});
				  
				  
				  holder.share.setTag(Integer.valueOf(position));
				  holder.share.setOnClickListener(new OnClickListener() {
					  
					         @Override
					         public void onClick(View arg0) {
					        	 String mydate = usersList.get(position).get("creationDate");
						        	
						        	DateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						        	try {
						        	    Date df1 = datef.parse(mydate);
						        	    DateFormat destDf = new SimpleDateFormat("dd MMM HH:mm");
						        	    dateStr = destDf.format(df1);
						        	} catch (ParseException e) {
						        	    e.printStackTrace();
						        	}
				        		   Integer post = (Integer) arg0.getTag();
				                   Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
						           sharingIntent.setType("text/plain");
					               sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
					                       context.getString(R.string.share_general) + "\n" +dateStr+", \n*" + usersList.get(position).get("referenceTitle").trim() + "*\n\n" + usersList.get(post).get("message") + "\n\n" + context.getString(R.string.sharebody));
					               context.startActivity(Intent.createChooser(sharingIntent,"Share via"));
					               
					         }
					    });
				  
				  holder.like.setTag(Integer.valueOf(position));
				  // On success the map is marked liked with the new count before the request, so a
				  // redraw right after the tap already shows the liked state.
				  holder.like.setOnClickListener(new OnClickListener() {
					  
					         @Override
					         public void onClick(View arg0) {
					        	 Integer tag = (Integer) arg0.getTag();
								holder.like.setVisibility(View.INVISIBLE);
								holder.liked.setVisibility(View.VISIBLE);
								holder.GNewstlcount.setTextColor(context.getResources().getColor(R.color.liked_color));
								messageId = usersList.get(position).get("messageId");
								likeCount1 = usersList.get(position).get("GNewstlcount");
								int k = Integer.parseInt(likeCount1);
								int nk = k+1;
								holder.GNewstlcount.setText(Integer.toString(nk));
									
								if (connectionDetector.isConnectedToInternet()) {
									// the row is drawn liked, with its new count, when it is bound again
									usersList.get(position).put("like", "L");
									usersList.get(position).put("GNewstlcount", Integer.toString(nk));
									setLikeToServer();
									Toast.makeText(context, R.string.msg_like, Toast.LENGTH_SHORT).show();
								} else {
									connectionDetector.internetConnection();
								}
					         }
					    });
		  
				}
			 }
		  
		  return view;
		 }
		 // Holds one row's views; newsimage and img_download are only filled for the image layout.
		 public class ViewHolder {
			 ExpandableTextView message;
			 TextView creationDate;
			 TextView like;
			 TextView liked;
			 TextView share;
			 TextView GNewstlcount;
			 ImageView newsimage;
			 
			 public Object llParent;
			
			 TextView deletemsg,title,txt_pdfname;
			 ImageView img_download;
			}
		 
		 // Appending the separator makes the prefix test exact: with folder "/x/img",
		 // "/x/img/a.jpg" passes but "/x/imgs/a.jpg" does not. Resolution errors count as outside.
		 private static boolean isInFolder(File folder, File file)
			{
				try {
					String base = folder.getCanonicalPath() + File.separator;
					return file.getCanonicalPath().startsWith(base);
				} catch (IOException e) {
					return false;
				}
			}

		 // Sends the like for the current messageId, with the trialId read from preferences (null
		 // when none is stored); messageId must be set by the caller just before.
		 private void setLikeToServer()
			{
				 pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
				 
					trialId = pref.getString("trialId", null);
					HashMap<String, String> mParams = new HashMap<String, String>();
					mParams.put("tag", "generalnewslike");
					mParams.put("trialId",trialId);
					mParams.put("messageId",messageId);
					
					// The messageId is handed to the callback by value, so a later tap that
					// changes the shared field does not change which row the response updates.
					aQuery.ajax("https://news-backend.example/android_new/generalnews/get_generalnewsinfo.php",mParams, JSONObject.class, likeCallBack(messageId));
			
			}
		 	
		 	// Builds one callback per like request, bound to the liked message's id.
		 	AjaxCallback<JSONObject> likeCallBack(final String messageId) { return new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					super.callback(url, object, status);
					
					// Logs every response, including failures, where object is null.
					Log.e("NewsAdapter","Response " + object + "Status code :"+status.getCode());							
					try {
						if(object!=null){
						// If the array holds several entries, the last one's likecount is the
						// value stored; a missing key or bad response is caught and only logged.
						JSONArray categories = object.getJSONArray("NewsLikeCount");
						
						for(int i=0;i<categories.length();i++){
							JSONObject catObj = (JSONObject)categories.get(i);
							likeCount = catObj.get("likecount").toString();
						}
						// The table is updated only when the server returned JSON, so a failed
						// request leaves the stored count unchanged.
						controller = new DBControllerGeneralnews(context);
						controller.updateLike(messageId,likeCount);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}; }
			
			// Shows a non-cancelable progress dialog and posts the delete for the shared
			// messageId; deleteMsgCallBack dismisses the dialog and removes the row.
			private void deleteGeneralNews()
			{
				 pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
				 
					trialId = pref.getString("trialId", null);
					
					// The dialog is kept in a field so the callback can dismiss it.
					prgDialog = new ProgressDialog(context);
			        prgDialog.setMessage(context.getString(R.string.removing));
			        prgDialog.setIndeterminate(false);
			        prgDialog.setCancelable(false);
			         
			        prgDialog.show();
					
					HashMap<String, String> mParams = new HashMap<String, String>();
					mParams.put("tag", "generalnewsdelete");
					mParams.put("trialId",trialId);
					mParams.put("messageId",messageId);
					
					// One shared callback instance serves all deletes, so it depends on pos and
					// controller being set by the tapping handler.
					aQuery.ajax("https://news-backend.example/android_new/generalnews/get_generalnewsinfo.php",mParams, JSONObject.class, deleteMsgCallBack);
			
			}

			AjaxCallback<JSONObject> deleteMsgCallBack = new AjaxCallback<JSONObject>(){
					@Override
					public void callback(String url, JSONObject object, AjaxStatus status) {
						super.callback(url, object, status);
						
						Log.e("NewsAdapter","Response " + object + "Status code :"+status.getCode());							
						
						// The dialog is dismissed for every response, success or failure, so the
						// screen is never left blocked.
						prgDialog.dismiss();
						// the item goes, here and in the table, only once the server has answered
						if (object != null) {
							// The table row is deleted by the messageId read from the list at pos
							// before that entry is removed, then the list view is refreshed.
							controller.delete_byID(usersList.get(pos).get("messageId"));
							usersList.remove(pos);
							notifyDataSetChanged();
						}
					}
			 };

			
		}
