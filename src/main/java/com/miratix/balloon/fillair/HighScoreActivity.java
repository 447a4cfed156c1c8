/*
 * Shows nine stored high scores in a list on a screen with no title bar and a close button.
 * onCreate reads the keys score1 through score9 from the private "balloon_highscore" preferences
 * into scoreList as text. The inner adapter then serves that array to the ListView, one row per
 * entry, and reuses row views through a holder kept in each row's tag.
 */
package com.miratix.balloon.fillair;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class HighScoreActivity extends Activity{

	private ImageView close;
	private ListView listView;
	private SharedPreferences sharedPrefs;
	private String[] scoreList;
	
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        try{
        	// Must come before setContentView, because requesting a window feature after content
        	// is set throws, and the catch below would then skip the rest of the setup.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.highscore);
            
            listView = (ListView)findViewById(R.id.listView);
            close = (ImageView)findViewById(R.id.close);
            
            close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HighScoreActivity.this.finish();
				}
			});
            sharedPrefs = getSharedPreferences("balloon_highscore", Context.MODE_PRIVATE);
		    
		    // A missing key reads as 0, so a fresh install shows nine rows of "0"; array order is
		    // row order, with score1 at the top.
		    scoreList = new String[9];
		    scoreList[0] = String.valueOf(sharedPrefs.getInt("score1", 0));
		    scoreList[1] = String.valueOf(sharedPrefs.getInt("score2", 0));
		    scoreList[2] = String.valueOf(sharedPrefs.getInt("score3", 0));
		    scoreList[3] = String.valueOf(sharedPrefs.getInt("score4", 0));
		    scoreList[4] = String.valueOf(sharedPrefs.getInt("score5", 0));
		    scoreList[5] = String.valueOf(sharedPrefs.getInt("score6", 0));
		    scoreList[6] = String.valueOf(sharedPrefs.getInt("score7", 0));
		    scoreList[7] = String.valueOf(sharedPrefs.getInt("score8", 0));
		    scoreList[8] = String.valueOf(sharedPrefs.getInt("score9", 0));
		    
            // Set only after scoreList is filled, because the adapter reads that field for its
            // count and for every row.
            listView.setAdapter(new MyAdapter());
        
        }catch(Exception e){
        	Log.e("onCreate", e.getMessage());
        }
    }

    /**
     * An inner class, so it reads the enclosing activity's scoreList directly; a position maps
     * straight to an array index and also serves as the item id.
     */
    public class MyAdapter extends BaseAdapter {

    	private LayoutInflater mInflater;
    	
        public MyAdapter(){
            mInflater = LayoutInflater.from(HighScoreActivity.this);
        }

        @Override
        public int getCount() {
            return scoreList.length;
        }
        
        @Override
        public Object getItem(int position) {
            return scoreList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its TextView is cached in the tag; a recycled row reuses that cached holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row, null);
                holder = new ViewHolder();
                holder.score = (TextView)convertView.findViewById(R.id.score);
                convertView.setTag(holder);
            } 
            else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Runs on both paths, so a recycled row never keeps the score of the position it last
            // showed.
            holder.score.setText(scoreList[position]);
            
            return convertView;
        }
        
        public class ViewHolder {
            TextView score;
        }
    }
}
