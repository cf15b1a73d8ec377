/*
 * Lists the device's external audio tracks and hands the tapped track back to the screen that
 * started this one. onCreate reads the "judge" extra to set one of two flags, queries the media
 * store with every column, and binds each track's title and artist into a row through
 * MyCursorAdapter. The click handler reads path, title and artist from the same cursor the adapter
 * uses. It returns them with the judge value as the activity result, then finishes.
 */
package identity.android.IdDjPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.IOException;

public class MusicListActivity extends Activity {

	 /**
	  * Fills each row of the list from the media-store cursor; see bindView for how the text is
	  * set.
	  */
	 public MyCursorAdapter myAdapter;

	 ListView listView;

	 TextView title;

	 TextView name;

	 Uri uri;

	 /**
	  * titleIndex is rewritten on every row bind, because bindView looks the column up again each
	  * time.
	  */
	 int titleIndex,artistIndex;

	 String StrFile,StrMusicArtist,StrMusicTitle;

	 public Bundle extras;

	 /**
	  * At most one flag is set in onCreate, according to which of the two judge values arrived,
	  * and the tap handler clears it after setting a result.
	  */
	 boolean booldisc1Flag =false;
	 boolean booldisc2Flag =false;

	 /**
	  * Echoed back as RETURNJUDGE, so the result carries which of the two judge values opened this
	  * screen.
	  */
	 private int IntJudge;

	 public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

				setContentView(R.layout.listmain);

				extras = getIntent().getExtras();

				// Any other judge value leaves both flags false and IntJudge at 0, so a later tap
				// finishes without calling setResult.
				if(extras.getInt("judge")== MainActivity.INT_JUDGEONE ){

					IntJudge = extras.getInt("judge");

					booldisc1Flag=true;

				}else if(extras.getInt("judge")== MainActivity.INT_JUDGETWO ){

					IntJudge = extras.getInt("judge");

					booldisc2Flag=true;

				}

				listView = findViewById(R.id.list_view);

				uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

			    // A null projection returns every column; the tap handler finds its columns by name.
			    Cursor cursor = managedQuery(uri,  null,  null, null, null);

				// from and to pair by position: TITLE goes to R.id.title and ARTIST goes to
				// R.id.artist.
				String[] from = new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST };

				int[] to = new int[] { R.id.title, R.id.artist };

			 myAdapter =new  MyCursorAdapter (this, R.layout.row ,cursor, from, to);

			 listView.setAdapter(myAdapter);


			/*------------------曲選択---------------*/
			 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


				        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				        	MediaPlayer mp = new MediaPlayer();

				        	try{

				        		mp.setDataSource(getApplicationContext(), Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID))));

				            }

				            catch (IllegalArgumentException e) {

				                e.printStackTrace();

				            }

				            catch (SecurityException e) {

				                e.printStackTrace();

				            }

				            catch (IllegalStateException e) {

				                e.printStackTrace();

				            }

				            catch (IOException e) {

				                e.printStackTrace();

				            }

				            mp.release();

				            // The DATA column holds the track's file path, which is sent back as
				            // FILETEXT.
				            StrFile = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

				            StrMusicArtist=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));

				            // Joins the title and the artist with a full-width dash, as "A－ B".
				            StrMusicTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)) + "－ " + StrMusicArtist;

				            // Both branches build the same three extras, so the flag only decides
				            // whether a result is sent at all.
				            if(booldisc1Flag){

				            	Intent i = new Intent();

				            	i.putExtra("FILETEXT", StrFile);

				            	i.putExtra("RETURNJUDGE", IntJudge);

				            	i.putExtra("MUSICTITLE", StrMusicTitle);

								setResult(RESULT_OK, i);

								booldisc1Flag=false;

				            }else if(booldisc2Flag){

				            	Intent i2 = new Intent();

				            	i2.putExtra("FILETEXT", StrFile);

				            	i2.putExtra("RETURNJUDGE", IntJudge);

				            	i2.putExtra("MUSICTITLE", StrMusicTitle);

				            	setResult(RESULT_OK, i2);

				            	booldisc2Flag=false;

				            }

							// The caller receives RESULT_OK with the extras when a flag was set;
							// otherwise it gets the default result.
							finish();

							cursor.close();

							}

				        });

		             }


			 @SuppressWarnings("deprecation")
			 class MyCursorAdapter extends SimpleCursorAdapter {

		    public MyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to ) {

		      super(context, layout, c, from, to);


		      }


		      /**
		       * Each row resolves the TITLE and ARTIST columns by name and writes their text into
		       * that row's two TextViews.
		       */
		      public void bindView(View view, Context context, Cursor cursor) {

		    	  titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);


		        int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);

		        title = view.findViewById(R.id.title);

		        title.setText( cursor.getString(titleIndex) );

		        name = view.findViewById(R.id.artist);

		        name.setText( cursor.getString(artistIndex) );

		      }
		    }

	}
