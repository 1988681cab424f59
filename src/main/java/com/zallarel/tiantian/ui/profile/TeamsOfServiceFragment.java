/*
 * Static terms page: it inflates fragment_teams_of_service, titles the shared action bar with
 * terms_of_service, hides its refresh button and fills the web_content text view with the
 * agreement string resource.
 */
package com.zallarel.tiantian.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarel.tiantian.R;

import roboguice.fragment.RoboFragment;

public class TeamsOfServiceFragment extends RoboFragment implements
    View.OnClickListener {

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.action_bar_button_back:
        // onBackPressed pops the back stack when this page was added to it, so Back returns to the
        // previous page instead of finishing the activity.
        getActivity().onBackPressed();
        break;
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_teams_of_service, null);

    view.findViewById(R.id.action_bar_button_back).setOnClickListener(this);

    view.findViewById(R.id.action_bar_button_refresh).setVisibility(View.GONE);

    ((TextView) view.findViewById(R.id.action_bar_textview_title))
        .setText(R.string.terms_of_service);
    
    ((TextView) view.findViewById(R.id.web_content)).setText(R.string.agreement);

    return view;
  }
}
