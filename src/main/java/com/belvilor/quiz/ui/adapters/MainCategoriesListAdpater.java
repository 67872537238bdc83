package com.belvilor.quiz.ui.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvilor.picasa.PicasaAlbum;
import com.belvilor.quiz.QuizProperties;
import com.belvilor.quiz.R;
import com.belvilor.quiz.ui.CustomTextView;
import com.belvilor.quiz.util.KeyValueUtil;
import com.belvilor.quiz.util.Utils;

import java.util.ArrayList;
import java.util.List;

// List Adapter for Main Quiz Categories List
public class MainCategoriesListAdpater extends BaseAdapter {

	/**
	 * Must be an Activity, because the row height comes from Utils.getDisplayWidth, which takes an
	 * Activity.
	 */
	private Activity mContext = null;

	private LayoutInflater mInflater = null;

	private List<PicasaAlbum> mPicasaAlbumsList = null;

	private KeyValueUtil mKeyValueUtil;

	public MainCategoriesListAdpater(Activity context,
			List<PicasaAlbum> albumList) {
		mContext = context;
		mPicasaAlbumsList = albumList;
		// Both helpers are created once here and reused for every row.
		mInflater = LayoutInflater.from(mContext);
		mKeyValueUtil = KeyValueUtil.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return mPicasaAlbumsList != null ? mPicasaAlbumsList.size() : 0;
	}

	@Override
	public PicasaAlbum getItem(int position) {
		return mPicasaAlbumsList != null ? mPicasaAlbumsList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change whenever appendToList puts items in front of a
		// row.
		return position;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/* no recycled row available, inflate a new one */
		if (convertView == null) {

			// Inflating with a null parent ignores the root layout params from XML, so they are
			// set here. Recycled rows keep them. The row height is one fifth of the display width,
			// e.g. 1080 px gives 216 px rows.
			convertView = mInflater.inflate(R.layout.category_view, null);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					Utils.getDisplayWidth(mContext) / 5);
			convertView.setLayoutParams(layoutParams);
		}

		// get Field Views
		CustomTextView textViewCategory = (CustomTextView) convertView
				.findViewById(R.id.text_view_quiz_category);
		CustomTextView textViewScore = (CustomTextView) convertView
				.findViewById(R.id.text_score);
		CustomTextView textViewQuestionsRemaining = (CustomTextView) convertView
				.findViewById(R.id.text_questions_remaining);
		ImageView imgScore = (ImageView) convertView
				.findViewById(R.id.img_score);
		ImageView imgCategoryIcon = (ImageView) convertView
				.findViewById(R.id.img_category_icon);

		// get the item at the current position
		PicasaAlbum item = getItem(position);

		// If the list is null, the row is returned with whatever a recycled row last showed.
		if (item != null) {

			// set category icon
			if (Build.VERSION.SDK_INT < 16) {

				// setBackground exists only from API 16 (Jelly Bean). Older devices need the
				// deprecated setBackgroundDrawable.
				imgCategoryIcon
						.setBackgroundDrawable(Utils
								.getAlbumIconFromID(item.getAlbumId()));
				// The score icon is scaled to 2.3 times the score text size, e.g. 20 px text gives
				// a 46 x 46 px icon.
				imgScore.setBackgroundDrawable(Utils.getDrawable(mContext,
						R.drawable.ic_score,
						(int) (textViewScore.getTextSize() * 2.3F),
						(int) (textViewScore.getTextSize() * 2.3)));
			} else {
				
				imgCategoryIcon.setBackground(Utils.getAlbumIconFromID(item
						.getAlbumId()));
				imgScore.setBackground(Utils.getDrawable(mContext,
						R.drawable.ic_score,
						(int) (textViewScore.getTextSize() * 2.3F),
						(int) (textViewScore.getTextSize() * 2.3)));
			}

			// set category name
			textViewCategory.setText(item.getAlbumName());

			// set No of questions remaining
			textViewQuestionsRemaining.setText(getQuestionsRemaining(item)
					+ "\nto go");

			// set score
			if (mKeyValueUtil == null)
				KeyValueUtil.getInstance(mContext);

			// The score is stored per album id and is 0 when nothing has been saved yet.
			textViewScore.setText(mKeyValueUtil.getScore(item.getAlbumId())
					+ "");

			// The score box is three times the text size wide, e.g. 20 px text gives 60 px.
			textViewScore.getLayoutParams().width = (int) (textViewScore
					.getTextSize() * 3F);

			// if album is completed
			if (item.isAlbumCompleted()) {

				callAlbumCompleted(textViewCategory, textViewQuestionsRemaining);
			} else {
				// if album is not completed

				textViewCategory.setTextColor(mContext.getResources().getColor(
						R.color.score_text_color));
				// A recycled row may have been styled by callAlbumCompleted, so the colours, the
				// check background and the square size are reset here.
				textViewQuestionsRemaining.setTextColor(mContext
						.getResources().getColor(R.color.black));
				textViewQuestionsRemaining.getLayoutParams().width = textViewQuestionsRemaining
						.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

				if (Build.VERSION.SDK_INT < 16)
					textViewQuestionsRemaining.setBackgroundDrawable(null);
				else
					textViewQuestionsRemaining.setBackground(null);
				
			}
		}

		return convertView;
	}

	/**
	 * Call for drawing Album Completed layout
	 * 
	 * @param textViewCategory
	 * @param textViewQuestionsRemaining
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(16)
	private void callAlbumCompleted(CustomTextView textViewCategory,
			CustomTextView textViewQuestionsRemaining) {
		// change the color and notify the user that all the questions in
		// this
		// category have been completed by the user

		textViewCategory.setTextColor(mContext.getResources().getColor(
				R.color.green));
		textViewQuestionsRemaining.setTextColor(mContext.getResources()
				.getColor(R.color.green));
		textViewQuestionsRemaining.setText("");
		// The completed marker is a square one tenth of the display width, e.g. 108 x 108 px on a
		// 1080 px display. The check drawable is its background and the text is cleared.
		textViewQuestionsRemaining.getLayoutParams().width = textViewQuestionsRemaining
				.getLayoutParams().height = Utils.getDisplayWidth(mContext) / 10;

		if (Build.VERSION.SDK_INT < 16)
			textViewQuestionsRemaining.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.check));
		else
			textViewQuestionsRemaining.setBackground(mContext.getResources()
					.getDrawable(R.drawable.check));
	}

	/**
	 * get No of questions remaining to complete by user
	 */
	private int getQuestionsRemaining(PicasaAlbum album) {
		KeyValueUtil util = KeyValueUtil.getInstance(mContext);
		// Each correct answer adds 100 to the score, so score / 100 is the number answered, e.g.
		// 10 photos and score 300 leave 7.
		return album.getNoOfPhotos() - (util.getScore(album.getAlbumId()) / QuizProperties.SCORE_LEVEL_CLEAR);
	}

	/**
	 * Append newly fetched Albums List to the existing one
	 * 
	 * @param newList
	 */
	public void appendToList(List<PicasaAlbum> newList) {

		// A new list is built instead of adding to the current one, so the list passed to the
		// constructor is never modified. A null list on either side counts as empty.
		List<PicasaAlbum> albumListNew = new ArrayList<PicasaAlbum>();

		if (mPicasaAlbumsList != null) {

			for (PicasaAlbum albumObj : mPicasaAlbumsList) {
				albumListNew.add(albumObj);
			}
		}

		if (newList != null) {

			for (PicasaAlbum albumObj : newList) {
				albumListNew.add(albumObj);
			}
		}

		mPicasaAlbumsList = albumListNew;

		// Needed so the list view requeries getCount and redraws the rows.
		notifyDataSetChanged();
	}
}
