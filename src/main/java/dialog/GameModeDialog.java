/*
 * Reuses MyDialog's message and buttons. The constructor fills the message for the chosen game,
 * relabels ok as play and hides no. A click on ok closes the dialog and then starts the matching
 * two-player screen.
 */
package dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalritec.scopafree.R;
import com.dalritec.scopafree.ui.activity.fenvitec.Game2pScreen;
import com.dalritec.scopacore.ui.MyDialog;

/**
 * Help of a menu tab: the game's modes; its button starts the game's two-player screen (game 0 = fenvitec, 1 = briscola).
 */
public class GameModeDialog extends MyDialog implements View.OnClickListener {
	private final Context context;
	private final short game;

	public GameModeDialog(Context context, short game) {
		super(context);
		this.context = context;
		this.game = game;
		setCancelable(true);
		msg.setText(context.getString(game == 0 ? R.string.game_mode_fenvitec : R.string.game_mode_briscola));
		ok.setText(context.getString(R.string.gioca));
		ok.setOnClickListener(this);
		no.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ok.getId()) {
			cancel();
			// Any game value other than 0 starts the briscola screen.
			context.startActivity(new Intent(context, game == 0 ? Game2pScreen.class
					: com.dalritec.scopafree.ui.activity.briscola.Game2pScreen.class));
		}
	}
}
