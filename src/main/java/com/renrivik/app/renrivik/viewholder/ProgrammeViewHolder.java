/*
 * Fills one channel row with up to three programmes matching the selected hour and programme, plus
 * the channel logo, and reports a tap on the row with its media item.
 */
package com.renrivik.app.renrivik.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.programme.Programme;
import app.model.MediaItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.listener.ProgrammeSelectListener;

import java.util.List;
import java.util.TimeZone;

public class ProgrammeViewHolder extends RecyclerView.ViewHolder {
  @NonNull
  private ProgrammeSelectListener listener;
  @NonNull
  private Context context;

  public ProgrammeViewHolder(@NonNull View itemView, @NonNull Context context, @NonNull ProgrammeSelectListener listener) {
    super(itemView);
    this.listener = listener;
    this.context = context;
  }

  public void bind(MediaItem mediaItem, String selectedHour, String selectedProgram) {
    // The search text is the hour and the programme joined by one space; the matching itself is
    // done by mediaItem.searchItems.
    List<Programme> programmes = mediaItem.searchItems(context, selectedHour + " " + selectedProgram);

    TextView programme1View = (TextView) itemView.findViewById(R.id.programme_1);
    TextView programme2View = (TextView) itemView.findViewById(R.id.programme_2);
    TextView programme3View = (TextView) itemView.findViewById(R.id.programme_3);

    TimeZone timeZone = mediaItem.getTimeZone() != null ? mediaItem.getTimeZone() : TimeZone.getDefault();
    // Slots start empty so that with fewer than three matches the unused lines of a recycled row
    // are cleared; two matches leave the third line blank.
    String[] texts = new String[] { "", "", "" };

    for (int i = 0; i < 3 && i < programmes.size(); i++) {
      // Each line reads as the start time in the channel's zone, a space, then the title.
      texts[i] = programmes.get(i).getStartTime(timeZone).concat(" ").concat(programmes.get(i).getTitle());
    }

    programme1View.setText(texts[0]);
    programme2View.setText(texts[1]);
    programme3View.setText(texts[2]);

    if (mediaItem.getRecord() != null) {
      ImageView logoView = (ImageView) itemView.findViewById(R.id.logo);
      byte[] imageData = Base64.decode(mediaItem.getRecord().getLogo(), Base64.DEFAULT);

      Glide.with(context).asBitmap().load(imageData).apply(RequestOptions.placeholderOf(R.drawable.hoolalogo_transparent)).into(logoView);
    } else {
      // Without a record, clears any logo a recycled row still shows.
      Glide.with(context).clear((View) itemView.findViewById(R.id.logo));
    }

    itemView.setOnClickListener(view -> listener.onSelect(mediaItem));
  }
}
