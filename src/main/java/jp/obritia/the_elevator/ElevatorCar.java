package jp.obritia.the_elevator;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The car as the hall sees it: a call button brings it to the player's floor one floor per
 * period, and it opens there so the player can board. The doors close again after a wait.
 */
public class ElevatorCar {
    // 開閉アナウンスの読み上げ速度
    static final float OPEN_CLOSE_RATE = 1f;
    // 開閉アナウンスの声の高さ
    static final float OPEN_CLOSE_PITCH = 1f;

    // エレベータの状態
    public enum CAR_STATE {
        CAR_STATE_CLOSE,      // 閉じた状態
        CAR_STATE_OPEN,       // 開いた状態
        CAR_STATE_UP,         // 上昇中
        CAR_STATE_DOWN        // 降下中
    }
    /**
     * Moves only CLOSE to UP/DOWN in callCar, UP/DOWN to CLOSE on arrival, CLOSE to OPEN in
     * doorOpen, and OPEN to CLOSE in doorClose.
     */
    private CAR_STATE car_state = CAR_STATE.CAR_STATE_CLOSE; // 現在状態

    /**
     * Only the tick rate of the door timer; its onTick does nothing.
     */
    final Integer TIMER_INTERVAL = 100; // ミリ秒
    // Shorter than the quickest ride to another floor, so the doors are shut again before the
    // player comes back on a floor the car is not at.
    final Integer DOOR_OPEN_TIME = 4000; // 4秒

    /**
     * One floor per step, so a ride from index 0 to 3 takes 3 x 1500 = 4500 ms.
     */
    protected final int VIEW_UPDATE_PERIOD_MILL_SEC = 1500;

    MainActivity main;
    private Integer now_index = 0;
    private Integer prev_index = -1;
    private Integer max_index = 0;
    /**
     * -1 matches no floor index, so isArrivedToGoal is false until callCar sets a goal.
     */
    private Integer goal_index = -1;

    // 最後に押された呼び出しボタン ("up" / "down")
    private String car_click_direction = "up";
    // 呼ばれた時だけ、乗り場に着いてドアを開ける
    private boolean is_called = false;

    // タイマー(ドアが開いている時間)
    CountDownTimer cdt;

    protected Handler handler = new Handler();
    protected Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // One floor per update period; the panel is repainted each step, and on arrival it
            // opens the doors through doorOpen.
            if (car_state.equals(CAR_STATE.CAR_STATE_UP)) {
                upNowIndex();
            } else if (car_state.equals(CAR_STATE.CAR_STATE_DOWN)) {
                downNowIndex();
            }
            // The chain of postDelayed calls ends only here; the car stops in CLOSE and the panel
            // update sees it stopped at the goal.
            boolean is_arrived = isArrivedToGoal();
            if (is_arrived) {
                car_state = CAR_STATE.CAR_STATE_CLOSE;
            }
            main.updateFloorPanelView();
            if (!is_arrived) {
                handler.postDelayed(this, VIEW_UPDATE_PERIOD_MILL_SEC);
            }
        }
    };

    ElevatorCar(MainActivity main, Integer now_index, Integer max_index) {
        this.main = main;
        this.now_index = now_index;
        this.max_index = max_index;

        // prev_index starts on another floor than now_index unless max_index is 0, e.g. now 0 with
        // max 7 gives prev 7.
        if (now_index != 0) {
            prev_index = 0;
        } else {
            prev_index = max_index;
        }
    }

    // 上ボタン
    public void click_up(Integer floor_index) {
        car_click_direction = "up";
        callCar(floor_index);
    }

    // 下ボタン
    public void click_down(Integer floor_index) {
        car_click_direction = "down";
        callCar(floor_index);
    }

    /**
     * Sends the car to the calling floor. A car already on its way keeps going; a closed car
     * already there opens its doors.
     */
    void callCar(Integer floor_index) {
        // A call during a ride is dropped, not queued, so goal_index never changes mid-ride.
        if (car_state.equals(CAR_STATE.CAR_STATE_UP) || car_state.equals(CAR_STATE.CAR_STATE_DOWN)) {
            return;
        }
        if (now_index.equals(floor_index)) {
            // 乗り場にいればドアを開ける(開いていればそのまま)
            if (car_state.equals(CAR_STATE.CAR_STATE_CLOSE)) {
                is_called = true;
                doorOpen();
            }
            return;
        }
        // Closing first cancels the pending door timer, so it cannot fire during the ride.
        if (car_state.equals(CAR_STATE.CAR_STATE_OPEN)) {
            doorClose();
        }
        // Set so that doorOpen at the goal goes ahead; without it the car would arrive and stay
        // shut.
        is_called = true;
        goal_index = floor_index;
        if (floor_index > now_index) {
            car_state = CAR_STATE.CAR_STATE_UP;
        } else {
            car_state = CAR_STATE.CAR_STATE_DOWN;
        }
        // The first step comes one period after the call, not at once.
        handler.postDelayed(runnable, VIEW_UPDATE_PERIOD_MILL_SEC);
    }

    /**
     * Opens at the player's floor when the car was called there: the door and the board button
     * turn on until the doors close after DOOR_OPEN_TIME.
     */
    public void doorOpen() {
        // Each call allows one opening; clearing the flag stops a second doorOpen from reopening.
        if (!is_called) {
            return;
        }
        is_called = false;
        car_state = CAR_STATE.CAR_STATE_OPEN;
        setBoardable(true);
        main.sound_manager.playSound(SoundManager.bell);
        main.tts.speechText(main.getString(R.string.door_open), OPEN_CLOSE_RATE, OPEN_CLOSE_PITCH);

        // An older timer left running would close the newly opened doors early.
        if (cdt != null) cdt.cancel();
        // 指定のミリ秒後にドアを閉める
        cdt = new CountDownTimer(DOOR_OPEN_TIME, TIMER_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                doorClose();
            }
        }.start();
    }

    void doorClose() {
        // Cancelling here keeps a later timer from announcing a second close.
        if (cdt != null) cdt.cancel();
        car_state = CAR_STATE.CAR_STATE_CLOSE;
        setBoardable(false);
        main.tts.speechText(main.getString(R.string.door_close), OPEN_CLOSE_RATE, OPEN_CLOSE_PITCH);
    }

    // ドア・乗るボタン・上向き画像の切り替え
    private void setBoardable(boolean is_open) {
        MyAnimation animation = new MyAnimation();

        ImageView door_frame = (ImageView) main.findViewById(R.id.imageView_door_frame);
        door_frame.setEnabled(is_open);

        TextView board = (TextView) main.findViewById(R.id.textView_board);
        board.setEnabled(is_open);
        board.setBackgroundResource(is_open ? R.drawable.bg_button_board : R.drawable.bg_button_board_disable);

        TextView txt_ride = (TextView) main.findViewById(R.id.tv_ride);
        txt_ride.setEnabled(is_open);

        ImageView up_left = (ImageView) main.findViewById(R.id.iv_up_left);
        ImageView up_right = (ImageView) main.findViewById(R.id.iv_up_right);
        if (is_open) {
            animation.startAnimation(board, animation.anim_loop_default);
            animation.startAnimation(txt_ride, animation.anim_loop_default);
            up_left.setVisibility(View.VISIBLE);
            animation.startRotate(up_left);
            up_right.setVisibility(View.VISIBLE);
            animation.startRotate(up_right);
        } else {
            animation.endAnimation(board);
            animation.endAnimation(txt_ride);
            up_left.setVisibility(View.INVISIBLE);
            animation.endAnimation(up_left);
            up_right.setVisibility(View.INVISIBLE);
            animation.endAnimation(up_right);
        }
    }

    boolean isArrivedToGoal() {
        return now_index.equals(goal_index);
    }

    /**
     * Clamps the index to 0..max_index so repeated calls at the ends leave it in place.
     */
    void upNowIndex() {
        // prev_index takes the old value even when the clamp holds the index, so at an end prev
        // equals now.
        prev_index = now_index;
        if (now_index < max_index) now_index++;
    }

    void downNowIndex() {
        prev_index = now_index;
        if (now_index > 0) now_index--;
    }

    Integer getNowIndex() {
        return now_index;
    }

    Integer getPrevIndex() {
        return prev_index;
    }

    String getCarClickDirection() {
        return car_click_direction;
    }

    CAR_STATE getCarState() {
        return car_state;
    }
}
