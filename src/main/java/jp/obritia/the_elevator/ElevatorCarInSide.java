/*
 * Runs the inside of one elevator car: a repeating handler step moves now_index one floor per
 * period toward goal_index, and on arrival clears that floor's registration and opens the door.
 * Door motion is a chain of states driven by one shared CountDownTimer, cdt: openDoor runs for the
 * opening time plus a wait and then calls closeDoor, whose finish calls updateGoal to pick the
 * next registered floor and start travel. In chore mode a second handler loop speaks and shows a
 * random floor request, and NotifyFloorPush scores each button press against the pending requests.
 * Both handler loops repost themselves, so cancelTimer must be called to stop them.
 */
package jp.obritia.the_elevator;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The Handlers are built with the no-argument constructor, so they post to the looper of the
 * thread that constructs this object; the views touched from their callbacks must belong to that
 * thread.
 */
public class ElevatorCarInSide {
    // 開閉アナウンスの読み上げ速度
    static final float OPEN_CLOSE_RATE = 1f;
    // 開閉アナウンスの声の高さ
    static final float OPEN_CLOSE_PITCH = 1f;

    // エレベータの状態
    public enum CAR_STATE {
        CAR_STATE_CLOSE,      // 閉じた状態
        CAR_STATE_CLOSING,    // 閉じている最中
        CAR_STATE_OPEN,       // 開いた状態
        CAR_STATE_OPENING,    // 開いている最中
        /**
         * UP and DOWN are the only states in which the movement loop changes floor, and openDoor
         * and closeDoor return at once while in them.
         */
        CAR_STATE_UP,         // 上昇中
        CAR_STATE_DOWN        // 降下中
    }
    /**
     * Starts as OPEN in the constructor.
     */
    private CAR_STATE car_state; // 現在状態

    /**
     * Tick of every door timer; timer_count counts these ticks, so timer_count * TIMER_INTERVAL
     * approximates the milliseconds spent in the current door phase.
     */
    final Integer TIMER_INTERVAL = 100; // ミリ秒

    /**
     * Base door durations; in chore mode each request tick divides them by a level of 1, 2 or 4
     * with integer division, so HARD gives 400 ms opening, 250 ms wait and 500 ms closing.
     */
    final Integer DOOR_OPENING_TIME = 1600; // 1.6秒
    final Integer DOOR_OPEN_WAIT_TIME = 1000; // 1秒
    final Integer DOOR_CLOSING_TIME = 2000; // 2秒
    /**
     * Added to the closing duration, so no pause comes between the door closing and updateGoal
     * running.
     */
    final Integer DOOR_CLOSE_WAIT_TIME = 0;
    /**
     * Working copies read by openDoor, closeDoor and startDoorAnimation; they change only in the
     * request loop.
     */
    private Integer door_opening_time = DOOR_OPENING_TIME;
    private Integer door_open_wait_time = DOOR_OPEN_WAIT_TIME;
    private Integer door_closing_time = DOOR_CLOSING_TIME;

    /**
     * Movement periods chosen by getUpdatePeriod: the car moves one floor per 1500 ms, or per 1000
     * ms in the two hard modes.
     */
    protected final int VIEW_UPDATE_PERIOD_MILL_SEC = 1500;
    protected final int VIEW_UPDATE_PERIOD_MILL_SEC_NORMAL = 1500;
    protected final int VIEW_UPDATE_PERIOD_MILL_SEC_HARD = 1000;
    /**
     * Request periods chosen by getNextUpdateTime; each one also sets how long a request (80%) and
     * a thank-you (10%) stay on screen.
     */
    protected final int REQUEST_UPDATE_PERIOD_MILL_SEC_EASY = 7000;
    protected final int REQUEST_UPDATE_PERIOD_MILL_SEC_NORMAL = 5000;
    protected final int REQUEST_UPDATE_PERIOD_MILL_SEC_HARD = 3000;
    /**
     * Starting show times; the request loop overwrites both before the first request is made.
     */
    protected final int REQUEST_SHOW_TIME = 5000;
    final Integer REQUEST_TIMER_INTERVAL = TIMER_INTERVAL;
    protected final int THANK_SHOW_TIME = 1000;

    /**
     * Supplies views, strings, speech and sound, and is told to redraw the floor panel, points and
     * combo.
     */
    ElevatorCarActivity main;
    /**
     * Floor index in the range 0..max_index.
     */
    private Integer now_index = 0;
    private Integer prev_index = -1;
    private Integer max_index = 0;

    /**
     * Floors currently requested; updateRequest appends, the request timeout removes the oldest,
     * and a correct press removes the matching value.
     */
    private ArrayList<Integer> request_list; // 乗客からのリクエスト
    /**
     * True when the latest request was turned into a sum or difference; it earns a bonus in the
     * calc modes.
     */
    private boolean isCalcReq;

    /**
     * One entry per floor 0..max_index: 1 marks a floor registered as a stop, 0 an unregistered
     * one. updateGoal looks for 1, arrival resets the floor to 0, and updateRequest only asks for
     * floors at 0.
     */
    private ArrayList<Integer> floor_goal_list; // 階床(登録)
    /**
     * -1 means no goal, so isArrivedToGoal stays false until goUp or goDown sets one.
     */
    private Integer goal_index = -1;
    /**
     * "up" or "down"; the side updateGoal searches first, flipped at the top and bottom floors.
     */
    String direction = "up";

    private Chore.CHORE_MODE chore_mode = Chore.CHORE_MODE.CHORE_MODE_OFF;
    private Integer request_show_time = REQUEST_SHOW_TIME;
    private Integer thank_show_time = THANK_SHOW_TIME;

    // ドア開閉タイマーの経過カウント
    Integer timer_count = 0;

    // 家事用
    private Integer chore_point = 0;
    /**
     * Count of consecutive correct presses; added to each correct score and reset to 0 by a wrong
     * press or an expired request.
     */
    private Integer chore_combo_num = 0;
    private int time_count = 1;
    /**
     * The first request tick only waits 3000 ms and makes no request.
     */
    private boolean is_first_request = true;
    /**
     * A correct press scores 10 plus the combo plus any bonus; a wrong press scores -5.
     */
    private static final Integer CHORE_POINT_CORRECT = 10;
    private static final Integer CHORE_POINT_WRONG = -5;
    private final float REQEST_RATE = 1f;
    private final float REQEST_PITCH = 1f;
    private final float THANK_RATE = 1.3f;
    private final float THANK_PITCH = 1.2f;
    private final float WRONG_RATE = 0.9f;
    private final float WRONG_PITCH = 1.2f;

    // タイマー(ドアを開閉するのに時間がかかるため)
    CountDownTimer cdt;
    /**
     * One hide timer per bubble kind; each is cancelled before it is replaced. All three hide the
     * same bubble views, so whichever finishes last decides what stays hidden.
     */
    CountDownTimer request_cdt;
    CountDownTimer wrong_cdt;
    CountDownTimer thank_cdt;

    protected Handler handler = new Handler();
    protected Runnable runnable = new Runnable() {
        @Override
        public void run() {
                // Only the moving states change floor; in every other state the loop just redraws
                // and reposts.
                if (car_state.equals(CAR_STATE.CAR_STATE_UP)) {
                    upNowIndex();
                    if (isArrivedToGoal()) {
                        // The state is set to CLOSE before openDoor because openDoor ignores calls
                        // while UP or DOWN; from CLOSE it rings the bell and opens fully.
                        car_state = CAR_STATE.CAR_STATE_CLOSE;
                        setFloorGoalList(now_index, 0);
                        openDoor();
                        // At the top floor the direction flips so the next updateGoal searches
                        // downward first.
                        if (now_index.equals(max_index)) {
                            setDirection("down");
                        }
                    }
                } else if (car_state.equals(CAR_STATE.CAR_STATE_DOWN)) {
                    downNowIndex();
                    if (isArrivedToGoal()) {
                        car_state = CAR_STATE.CAR_STATE_CLOSE;
                        setFloorGoalList(now_index,0);
                        openDoor();
                        // Same as the upward case, flipping to "up" at floor 0.
                        if (now_index == 0) {
                            setDirection("up");
                        }
                    }
                }
            main.updateFloorPanelView();
            // Reposts with the current mode's period, so a mode change takes effect from the next
            // step.
            handler.postDelayed(this, getUpdatePeriod());
        }
    };

    protected Handler request_handler = new Handler();
    protected Runnable request_runnable = new Runnable() {
        @Override
        public void run() {
            int request_period;
            // The first run only sets a 3000 ms delay before the first real request.
            if(is_first_request) {
                is_first_request = false;
                request_period = 3000;
            } else {
                // NORMAL example: a 5000 ms period gives a 4000 ms request display and a 500 ms
                // thank-you display.
                request_period = getNextUpdateTime();
                request_show_time = (int)(request_period*0.8);
                thank_show_time = (int)(request_period*0.1);
                // Any mode not listed keeps level 1, so the door times stay at their base values.
                Integer level = 1;
                switch(chore_mode){
                    case CHORE_MODE_EASY:
                        level = 1;
                        break;
                    case CHORE_MODE_NORMAL:
                        level = 2;
                        break;
                    case CHORE_MODE_HARD:
                        level = 4;
                        break;
                    case CHORE_MODE_CALC_EASY:
                        level = 1;
                        break;
                    case CHORE_MODE_CALC_HARD:
                        level = 4;
                        break;
                }
                // Integer division: NORMAL gives 1600 / 2 = 800 ms opening. A door timer already
                // running keeps the duration it started with.
                door_opening_time = DOOR_OPENING_TIME / level;
                door_open_wait_time = DOOR_OPEN_WAIT_TIME / level;
                door_closing_time = DOOR_CLOSING_TIME / level;
                updateRequest();
            }
            // Reposts itself every period; cancelTimer removes it.
            request_handler.postDelayed(this, request_period);
        }
    };

    /**
     * View refresh period per mode; off and any unlisted mode fall back to 1500 ms.
     */
    int getUpdatePeriod(){
        switch(chore_mode) {
            case CHORE_MODE_EASY:
                return VIEW_UPDATE_PERIOD_MILL_SEC;
            case CHORE_MODE_NORMAL:
                return VIEW_UPDATE_PERIOD_MILL_SEC;
            case CHORE_MODE_HARD:
                return VIEW_UPDATE_PERIOD_MILL_SEC_HARD;
            case CHORE_MODE_CALC_EASY:
                return VIEW_UPDATE_PERIOD_MILL_SEC;
            case CHORE_MODE_CALC_HARD:
                return VIEW_UPDATE_PERIOD_MILL_SEC_HARD;
            default:
                return VIEW_UPDATE_PERIOD_MILL_SEC;
        }
    }

    /**
     * Request period per mode; the calc modes reuse the EASY and HARD periods.
     */
    int getNextUpdateTime(){
        switch(chore_mode){
            case CHORE_MODE_EASY:
                return REQUEST_UPDATE_PERIOD_MILL_SEC_EASY;
            case CHORE_MODE_NORMAL:
                return REQUEST_UPDATE_PERIOD_MILL_SEC_NORMAL;
            case CHORE_MODE_HARD:
                return REQUEST_UPDATE_PERIOD_MILL_SEC_HARD;
            case CHORE_MODE_CALC_EASY:
                return REQUEST_UPDATE_PERIOD_MILL_SEC_EASY;
            case CHORE_MODE_CALC_HARD:
                return REQUEST_UPDATE_PERIOD_MILL_SEC_HARD;
            default:
                return REQUEST_UPDATE_PERIOD_MILL_SEC_EASY;
        }
    }

    // 家事モード リクエストを更新
    void updateRequest(){
        // Outside chore mode no requests are made.
        if(!isChoreMode()) return;

        // 未登録の階からランダムにリクエストする階を選ぶ
        ArrayList<Integer> request_floor_list = new ArrayList<>();
        // Only unregistered floors are candidates, so a request never names a floor already lit;
        // if every floor is registered, this tick makes no request.
        for(Integer i = 0; i <= max_index; i++){
            if(floor_goal_list.get(i).equals(0)){
                request_floor_list.add(i);
            }
        }

        if(request_floor_list.size() == 0){
            return;
        }

        // Math.random() is below 1, so n is a valid index from 0 to size - 1.
        int n = (int)Math.floor(Math.random()*request_floor_list.size());
        Integer request_floor = request_floor_list.get(n);
        request_list.add(request_floor);

        TextView panel_button;

        // Floors 0-4 are the children of the lower panel row in order, and floor 5 and up sit in
        // the upper row at index floor - 5; the button's label is the floor name used in the
        // request.
        if(request_floor < 5) {
            LinearLayout ll = (LinearLayout) main.findViewById(R.id.ll_car_panel_under);
            panel_button = (TextView) ll.getChildAt(request_floor);
        } else {
            LinearLayout ll = (LinearLayout) main.findViewById(R.id.ll_car_panel_over);
            panel_button = (TextView) ll.getChildAt(request_floor-5);
        }
        String target = panel_button.getText().toString();
        String str = getRequestFloor(target);
        // True exactly when getRequestFloor rewrote the label.
        isCalcReq = !str.equals(target);
        str+=" "+main.getString(R.string.request);
        main.tts.speechText(str, REQEST_RATE, REQEST_PITCH);

        // Stops the previous request's and warning's hide timers so they cannot hide the bubble
        // this request is about to show.
        if(request_cdt != null) request_cdt.cancel();
        if(wrong_cdt != null) wrong_cdt.cancel();

        main.findViewById(R.id.ll_request).setVisibility(View.VISIBLE);
        main.findViewById(R.id.bub_request).setVisibility(View.VISIBLE);
        main.findViewById(R.id.tv_request).setVisibility(View.VISIBLE);
        main.findViewById(R.id.request_person).setVisibility(View.VISIBLE);
        setRequestPerson();

        String text = str;
        // The bubble shows + and - symbols where the spoken text has the words.
        text = text.replace(main.getString(R.string.plus), "+");
        text = text.replace(main.getString(R.string.minus), "-");
        ((TextView) main.findViewById(R.id.tv_request)).setText(text);

        // When the request stays unanswered for request_show_time it expires: the oldest request
        // is dropped, the combo resets and the bubble is hidden.
        request_cdt = (new CountDownTimer(request_show_time, REQUEST_TIMER_INTERVAL){
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // remove(0) takes an int index, so this drops the oldest entry, not the floor with
                // value 0.
                request_list.remove(0);
                chore_combo_num = 0;
                main.updateChoreComboNum();
                main.findViewById(R.id.ll_request).setVisibility(View.GONE);
                main.findViewById(R.id.bub_request).setVisibility(View.GONE);
                main.findViewById(R.id.tv_request).setVisibility(View.GONE);
                main.findViewById(R.id.request_person).setVisibility(View.GONE);
                request_cdt.cancel();
            }
        }).start();
    }

    /**
     * Turns a floor label into an arithmetic question in the calc modes; in other modes the label
     * comes back unchanged.
     */
    private String getRequestFloor(String request){
        // 計算モードの時は足し算か引き算に変換
        if (chore_mode == Chore.CHORE_MODE.CHORE_MODE_CALC_EASY || chore_mode == Chore.CHORE_MODE.CHORE_MODE_CALC_HARD) {
            boolean ret = true;
            for (int i=0; i < request.length(); i++) {
                // Only all-digit labels are converted; any other label is returned as it is, which
                // leaves isCalcReq false.
                if (!Character.isDigit(request.charAt(i))) {
                    ret = false;
                    break;
                }
            }
            if (ret) {
                int num = Integer.parseInt(request);
                // Gives 0 or 1 with roughly equal odds, choosing addition or subtraction.
                long rand = Math.round(Math.random());

                if (rand == 0) { // 足し算
                    // num2 falls in 0..num-1, so for label 7 and num2 3 the request reads "4 plus
                    // 3"; for label 0, num2 is 0.
                    int num2 = (int) Math.floor(Math.random() * num);
                    request = String.valueOf(num - num2) + " " + main.getString(R.string.plus) + " " + String.valueOf(num2);
                } else { // 引き算
                    int num2 = (int) Math.floor(Math.random() * num);
                    // Same label and num2 as a difference: "10 minus 3".
                    request = String.valueOf(num + num2) + " " + main.getString(R.string.minus) + " " + String.valueOf(num2);
                }
            }
        }
        return request;
    }

    // お礼の音声を流してお礼を表示
    void showThank() {
        // Shows the thank-you bubble and speaks it faster and higher than a request.
        if(!isChoreMode()) return;

        if(thank_cdt != null) thank_cdt.cancel();

        main.findViewById(R.id.ll_request).setVisibility(View.VISIBLE);
        main.findViewById(R.id.bub_request).setVisibility(View.VISIBLE);
        main.findViewById(R.id.tv_request).setVisibility(View.VISIBLE);
        main.findViewById(R.id.request_person).setVisibility(View.VISIBLE);
        ((TextView) main.findViewById(R.id.tv_request)).setText(R.string.thank);
        String str = main.getString(R.string.thank);
        main.tts.speechText(str, THANK_RATE, THANK_PITCH);

        // Hides after thank_show_time, 10% of the request period, e.g. 500 ms in NORMAL.
        thank_cdt = (new CountDownTimer(thank_show_time, REQUEST_TIMER_INTERVAL){
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                main.findViewById(R.id.ll_request).setVisibility(View.GONE);
                main.findViewById(R.id.bub_request).setVisibility(View.GONE);
                main.findViewById(R.id.tv_request).setVisibility(View.GONE);
                main.findViewById(R.id.request_person).setVisibility(View.GONE);
                thank_cdt.cancel();
            }
        }).start();
    }

    // 不正解を警告
    void showWrong() {
        // Shows the warning bubble and speaks it slower than a thank-you.
        if(!isChoreMode()) return;

        if(wrong_cdt != null) wrong_cdt.cancel();

        main.findViewById(R.id.ll_request).setVisibility(View.VISIBLE);
        main.findViewById(R.id.bub_request).setVisibility(View.VISIBLE);
        main.findViewById(R.id.tv_request).setVisibility(View.VISIBLE);
        main.findViewById(R.id.request_person).setVisibility(View.VISIBLE);
        ((TextView) main.findViewById(R.id.tv_request)).setText(R.string.wrong);
        String str = main.getString(R.string.wrong);
        main.tts.speechText(str, WRONG_RATE, WRONG_PITCH);

        // The warning stays a fixed 1000 ms regardless of mode.
        wrong_cdt = (new CountDownTimer(1000, REQUEST_TIMER_INTERVAL){
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                main.findViewById(R.id.ll_request).setVisibility(View.GONE);
                main.findViewById(R.id.bub_request).setVisibility(View.GONE);
                main.findViewById(R.id.tv_request).setVisibility(View.GONE);
                main.findViewById(R.id.request_person).setVisibility(View.GONE);
                wrong_cdt.cancel();
            }
        }).start();
    }

    /**
     * now_index is the starting floor and max_index the top floor's index.
     */
    ElevatorCarInSide(ElevatorCarActivity main, Integer now_index, Integer max_index, Chore.CHORE_MODE chore_mode){
        this.main = main;
        this.now_index = now_index;
        this.max_index = max_index;
        this.chore_mode = chore_mode;

        request_list = new ArrayList<>();

        floor_goal_list = new ArrayList<>(max_index);
        // <= gives max_index + 1 entries, one per floor; the constructor argument is only an
        // initial capacity.
        for(int i = 0; i <= this.max_index; i++) floor_goal_list.add(0);

        if(now_index != 0){
            prev_index = 0;
        } else {
            prev_index = max_index;
        }

        // Starting in OPEN makes openDoor take its default branch: per is 0, so the door is drawn
        // fully open with a zero-length animation, waits door_open_wait_time and then closes.
        car_state = CAR_STATE.CAR_STATE_OPEN;
        openDoor();
        handler.post(runnable);

        // The request loop runs only in chore mode, first waiting 3000 ms.
        if(isChoreMode())
            request_handler.post(request_runnable);
    }

    boolean isArrivedToGoal(){
        // Integer equals compares values, so this holds only after a goal is set and reached.
        return now_index.equals(goal_index);
    }

    /**
     * Only sets the goal and state; the movement loop does the stepping, one floor per period.
     */
    public void goUp(Integer goal){
        goal_index=goal;
        car_state = CAR_STATE.CAR_STATE_UP;
    }

    public void goDown(Integer goal){
        goal_index=goal;
        car_state = CAR_STATE.CAR_STATE_DOWN;
    }

    /**
     * num must be a floor index from 0 to max_index; state 1 registers the floor as a stop and 0
     * clears it.
     */
    public void setFloorGoalList(Integer num, Integer state){
        floor_goal_list.set(num, state);
    }

    public void setDirection(String dir){
        direction = dir;
    }

    public String getDirection(){
        return direction;
    }

    void upNowIndex(){
        prev_index = now_index;
        // Clamped, so stepping at max_index leaves the car where it is.
        if(now_index < max_index)now_index++;
        if(now_index > max_index){
            now_index = max_index;
        }
    }

    void downNowIndex(){
        prev_index = now_index;
        // Clamped, so stepping at floor 0 leaves the car where it is.
        if(now_index > 0)now_index--;
        if(now_index < 0) now_index = 0;
    }

    Integer getNowIndex(){
        return now_index;
    }

    boolean isChoreMode(){
        return chore_mode != Chore.CHORE_MODE.CHORE_MODE_OFF;
    }

    public void openDoor(){
        // A moving car never opens.
        if(car_state == CAR_STATE.CAR_STATE_UP || car_state == CAR_STATE.CAR_STATE_DOWN) return;
        // Get-off controls and the arrow animations exist only outside chore mode.
        if(!isChoreMode()) {
            TextView tv_getoff = (TextView) main.findViewById(R.id.tv_getoff);
            tv_getoff.setBackgroundResource(R.drawable.bg_button_board);
            tv_getoff.setEnabled(true);
            MyAnimation animation = new MyAnimation();

            ImageView iv_car_up_left = (ImageView) main.findViewById(R.id.iv_car_up_left);
            iv_car_up_left.setVisibility(View.VISIBLE);
            animation.startRotate(iv_car_up_left);

            ImageView iv_car_up_right = (ImageView) main.findViewById(R.id.iv_car_up_right);
            iv_car_up_right.setVisibility(View.VISIBLE);
            animation.startRotate(iv_car_up_right);

            TextView tv_getoff_tifle = (TextView) main.findViewById(R.id.tv_getoff_title);
            tv_getoff_tifle.setEnabled(true);
        }

        ImageView iv_car_door_frame = (ImageView) main.findViewById(R.id.imageView_car_door_frame);
        iv_car_door_frame.setEnabled(true);

        float per = 0;

        // per is the fraction of full opening travel to animate and time.
        switch(car_state){
            case CAR_STATE_CLOSING: // 閉まっている最中なら
                // The door opens back only as far as it has closed: after 10 ticks of a 2000 ms
                // close per is 0.5, so with base times the phase lasts 1600 * 0.5 + 1000 = 1800
                // ms.
                per = (float)this.timer_count * TIMER_INTERVAL / door_closing_time;
                break;
            case CAR_STATE_CLOSE:   // 閉まっていたら
                main.sound_manager.playSound(SoundManager.bell);
                per = 1.0f;
                break;
            case CAR_STATE_OPENING: // すでに開いている最中なら
            case CAR_STATE_UP:      // 状態変更中
            case CAR_STATE_DOWN:
                return;
            // Reached when already OPEN: per stays 0, so only the wait runs again, restarting it.
            default:
                break;
        }
        long time = (long)(door_opening_time * per + door_open_wait_time);

        car_state = CAR_STATE.CAR_STATE_OPENING;
        startDoorAnimation(true, true, per);
        startDoorAnimation(false, true, per);
        if(!isChoreMode())main.tts.speechText(main.getString(R.string.door_open), OPEN_CLOSE_RATE, OPEN_CLOSE_PITCH);

        // cdt is shared by both door phases; cancelling it stops the previous phase's onFinish,
        // such as closeDoor's updateGoal, from firing.
        if(cdt != null) cdt.cancel();

        timer_count = 1;
        // 指定のミリ秒後に状態変更
        cdt = new CountDownTimer(time, TIMER_INTERVAL){
            @Override
            public void onTick(long millisUntilFinished) {
                timer_count++;
            }
            @Override
            public void onFinish() {
                timer_count = door_opening_time / TIMER_INTERVAL;
                cdt.cancel();
                // Marks the door OPEN before closeDoor, which then takes the OPEN branch with per
                // 1.0; the door therefore closes by itself after the wait.
                car_state = CAR_STATE.CAR_STATE_OPEN;
                closeDoor();
            }
        }.start();
    }

    /**
     * Closes the door and, when the close ends, calls updateGoal to start the next trip.
     */
    public void closeDoor(){
        float per = 0;

        switch(car_state){
            case CAR_STATE_OPENING: // 開く途中だったら
                // Fraction of the opening done so far, so the close starts from the current door
                // position; 8 ticks of a 1600 ms open gives per = 0.5. The count goes on through
                // the open wait, so per stops at 1.0 there.
                per = Math.min(1.0f, (float)this.timer_count * TIMER_INTERVAL / door_opening_time);
                break;
            // A fully open door takes the whole closing time.
            case CAR_STATE_OPEN:    // 開いていた場合
                per = 1.0f;
                break;
            case CAR_STATE_CLOSING: // すでに閉じている最中なら
            case CAR_STATE_UP:      // 状態変更中
            case CAR_STATE_DOWN:
                return;
            // Reached when already CLOSE: per is 0, the timer has zero length and finishes at
            // once, so the call only runs updateGoal again.
            default:
                break;
        }
        // Example: 1600 ms opening cut off after 8 ticks gives per 0.5, so the close lasts 2000 *
        // 0.5 = 1000 ms.
        long time = (long)(door_closing_time * per + DOOR_CLOSE_WAIT_TIME);

        car_state = CAR_STATE.CAR_STATE_CLOSING;
        startDoorAnimation(true, false, per);
        startDoorAnimation(false, false, per);
        if(!isChoreMode())main.tts.speechText(main.getString(R.string.door_close), OPEN_CLOSE_RATE, OPEN_CLOSE_PITCH);

        if(cdt != null) cdt.cancel();

        timer_count = 1;
        // 指定のミリ秒後に状態変更
        cdt = new CountDownTimer(time, TIMER_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                timer_count++;
            }
            @Override
            public void onFinish() {
                // State is set to CLOSE before updateGoal because updateGoal acts only in CLOSE,
                // UP or DOWN.
                car_state = CAR_STATE.CAR_STATE_CLOSE;
                timer_count = door_closing_time / TIMER_INTERVAL;
                cdt.cancel();
                // Outside chore mode the get-off button is disabled and the arrows are hidden and
                // stopped.
                if(!isChoreMode()){
                    TextView tv_getoff = (TextView) main.findViewById(R.id.tv_getoff);
                    tv_getoff.setBackgroundResource(R.drawable.bg_button_board_disable);
                    tv_getoff.setEnabled(false);
                    MyAnimation animation = new MyAnimation();
                    animation.endAnimation(tv_getoff);

                    ImageView iv_car_up_left = (ImageView) main.findViewById(R.id.iv_car_up_left);
                    iv_car_up_left.setVisibility(View.INVISIBLE);
                    animation.endAnimation(iv_car_up_left);

                    ImageView iv_car_up_right = (ImageView) main.findViewById(R.id.iv_car_up_right);
                    iv_car_up_right.setVisibility(View.INVISIBLE);
                    animation.endAnimation(iv_car_up_right);

                    TextView tv_getoff_tifle = (TextView) main.findViewById(R.id.tv_getoff_title);
                    tv_getoff_tifle.setEnabled(false);
                    animation.endAnimation(tv_getoff_tifle);
                }

                ImageView iv_car_door_frame = (ImageView) main.findViewById(R.id.imageView_car_door_frame);
                iv_car_door_frame.setEnabled(false);

                // Starts travel to the next registered floor; with none registered the car stays
                // closed.
                updateGoal();
            }
        }.start();
    }

    /**
     * @param is_left_image  左側のイメージか
     * @param is_open       開くアニメーションか
     * @param deley_per     開閉の進み具合 (0.0~1.0)
     */
    private void startDoorAnimation(boolean is_left_image, boolean is_open, float deley_per){
        // Offsets are RELATIVE_TO_SELF, so -0.98 slides the door 98% of its own width to the left.
        float movex = -0.98f;
        long time = door_opening_time;

        ImageView iv = null;
        if(is_left_image) {
           iv = (ImageView) main.findViewById(R.id.imageView_car_door_left);
        } else {
            iv = (ImageView) main.findViewById(R.id.imageView_car_door_right);
        }

        // Duration is the full open or close time scaled by deley_per, so a half-finished move
        // takes half the time.
        time = (long)((is_open ? door_opening_time : door_closing_time) * deley_per);

        float fromTransX = 0;
        float toTransX = 0;

        // Left door opening: from -0.98 * (1 - per) to -0.98; per 1 starts at 0, per 0.5 starts at
        // -0.49.
        if(is_left_image && is_open){
            fromTransX = movex-movex*deley_per;
            toTransX = movex;
        } else if(!is_left_image && is_open) {
            fromTransX = -(movex-movex*deley_per);
            toTransX = movex*-1;
        } else if(is_left_image && !is_open) {
            fromTransX = movex*deley_per;
        } else {
            fromTransX =  movex*-deley_per;
        }

        // values：数値をParcentageで処理
        //                  fromXType,fromXValue,toXType,       toXValue,   fromYType, fromYValue,toYType,       toYValue
        final TranslateAnimation  trans_anime = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromTransX, Animation.RELATIVE_TO_SELF, toTransX,    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

        trans_anime.setDuration(time);
        trans_anime.setRepeatCount(0);

        // Keeps the door at its end offset after the animation, so it stays drawn open or closed.
        trans_anime.setFillAfter(true);

        iv.startAnimation(trans_anime);
    }

    /**
     * Goals may change only while the door is shut: closed or travelling.
     */
    boolean isUpdateGoal(CAR_STATE car_state){
        switch(car_state){
            case CAR_STATE_CLOSE:
            case CAR_STATE_UP:
            case CAR_STATE_DOWN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Example: now 3, direction "up", registered {1, 5} gives goUp(5); registered {1} alone gives
     * goDown(1) and direction "down".
     */
    public void updateGoal(){
        if(!isUpdateGoal(car_state))return;

        boolean is_existance_goal = false;
        if(direction.equals("up")){
            // At the top the upward search finds nothing, so the downward fallback runs.
            if(now_index.equals(max_index)){
                setDirection("down");
            }
            // The first 1 found above is the nearest registered floor; called during travel, this
            // can retarget to a nearer one.
            for(Integer i = now_index + 1; i <= max_index; i++){
                if(floor_goal_list.get(i).equals(1)){
                    goUp(i);
                    is_existance_goal = true;
                    break;
                }
            }
            // With nothing above, the nearest floor below is taken and the direction turns.
            if(!is_existance_goal && now_index > 0) {
                for(Integer i = now_index - 1; i >= 0; i--){
                    if(floor_goal_list.get(i).equals(1)){
                        goDown(i);
                        setDirection("down");
                        break;
                    }
                }
            }
        } else {
            if(now_index == 0){
                setDirection("up");
            }
            // Mirror of the upward case: nearest registered floor below first.
            for(Integer i = now_index - 1; i >= 0; i--){
                if(floor_goal_list.get(i).equals(1)){
                    goDown(i);
                    is_existance_goal = true;
                    break;
                }
            }
            // With nothing below, the nearest floor above is taken and the direction turns.
            if(!is_existance_goal && now_index < max_index) {
                for(Integer i = now_index + 1; i <= max_index; i++){
                    if(floor_goal_list.get(i).equals(1)){
                        goUp(i);
                        setDirection("up");
                        break;
                    }
                }
            }
        }
    }

    public Integer getFloorListPush(Integer floor){
        // Returns 1 if the floor is registered, 0 if not.
        return floor_goal_list.get(floor);
    }

    public void clearFloorGoalList(){
        for(int i = 0; i <= max_index; i++) floor_goal_list.set(i, 0);
    }

    /**
     * Scores a floor press in chore mode; presses with no pending request score nothing.
     */
    public void NotifyFloorPush(Integer goal){
        if(!isChoreMode()) return;
        if(request_list.size() > 0) { // 現在リクエストがあるんですか。
            // A press matches any pending request, not only the newest.
            boolean is_suc = checkReqest(goal);
            if(is_suc){
                //successed
                request_list.remove(goal);
                int bonus = 0;
                // Stops the expiry timer so it cannot reset the combo or drop another request.
                request_cdt.cancel();
                if (isCalcReq && chore_mode == Chore.CHORE_MODE.CHORE_MODE_CALC_EASY) {
                    bonus = 5;
                } else if (isCalcReq && chore_mode == Chore.CHORE_MODE.CHORE_MODE_CALC_HARD) {
                    bonus = 10;
                }
                // Example: combo 2 with a converted request in CALC_HARD scores 10 + 2 + 10 = 22,
                // then the combo becomes 3.
                updateChorePoint(CHORE_POINT_CORRECT + chore_combo_num + bonus);
                chore_combo_num++;
                showThank();
            } else {
                // The combo resets before scoring, so a wrong press always scores -5.
                chore_combo_num = 0;
                updateChorePoint(CHORE_POINT_WRONG + chore_combo_num);
                showWrong();
            }
            main.updateChorePoint();
            main.updateChoreComboNum();
        }
    }

    /**
     * Stops both reposting loops and all four timers; without it they keep running and touching
     * the views.
     */
    public void cancelTimer() {
        handler.removeCallbacks(runnable);
        request_handler.removeCallbacks(request_runnable);
        if(cdt != null) cdt.cancel();
        if(request_cdt != null) request_cdt.cancel();
        if(wrong_cdt != null) wrong_cdt.cancel();
        if(thank_cdt != null) thank_cdt.cancel();
    }

    /* 家事系メソッド */
    private boolean checkReqest(Integer goal){
        // Linear search by value over the pending requests.
        for(Integer i: request_list){
            if(i.equals(goal)){
                return true;
            }
        } return false;
    }

    private void updateChorePoint(Integer plus_point){
        chore_point += plus_point;
    }

    public Integer getChorePoint(){return this.chore_point;}
    public Integer getChoreComboMun(){return this.chore_combo_num;}

    /**
     * Picks a random face from the boarders array at index floor(random * (length - 1)); the
     * TypedArray is recycled once the drawable is read.
     */
    private void setRequestPerson(){
        Resources r = main.getResources();
        TypedArray imgs = r.obtainTypedArray(R.array.boarders);
        int num = (int)Math.floor(Math.random()*(imgs.length()-1));
        Drawable img = imgs.getDrawable(num);
        imgs.recycle();
        ImageView iv = (ImageView) main.findViewById(R.id.request_person);
        iv.setImageDrawable(img);
    }
}
