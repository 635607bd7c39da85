/*
 * Runs a lucky-draw screen. On creation it reads today's draw document from Firestore, keyed by
 * the current date and minute. If a draw is live it runs a ten-second countdown that reveals four
 * prize strings digit by digit; if no document matches, it shows the soonest later draw still
 * marked notHappened. Separately it loads two Firestore collections into horizontal lists: a strip
 * of images, and a news strip that a Handler advances every 300 ms. The date and time strings
 * built in onCreateView are shared state: every draw read, query and status update uses them as
 * document IDs, so they must be set before checkDrawHappeningOrNot runs. onDestroyView stops both
 * the ticker and the countdown.
 */
package com.ralnezo.stargold.Fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.cat.CountAnimationTextView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.ralnezo.stargold.Adapter.LuckyDrawImagesAdapter;
import com.ralnezo.stargold.Adapter.LuckyDrawNewsAdapter;
import com.ralnezo.stargold.Model.LuckyDrawImage;
import com.ralnezo.stargold.Model.LuckyDrawNews;
import com.ralnezo.stargold.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every view, Firestore handle and scratch value is a per-instance field set in onCreateView or in
 * the callbacks it starts. Nothing is written to or restored from a Bundle, so a recreated
 * fragment reloads everything.
 */
public class DrawFragment extends Fragment {

    /**
     * Root of the inflated layout. Every view field below is looked up from it in onCreateView, so
     * they are only meaningful between onCreateView and onDestroyView.
     */
    View view;

    /**
     * Animated coin placeholders, four per prize. countDownTimer's onFinish hides all sixteen at
     * once.
     */
    private GifImageView  prize1FirstCoinGif, prize1SecondCoinGif, prize1ThirdCoinGif, prize1FourthCoinGif;
    private GifImageView  prize2FirstCoinGif, prize2SecondCoinGif, prize2ThirdCoinGif, prize2FourthCoinGif;
    private GifImageView  prize3FirstCoinGif, prize3SecondCoinGif, prize3ThirdCoinGif, prize3FourthCoinGif;
    private GifImageView  prize4FirstCoinGif, prize4SecondCoinGif, prize4ThirdCoinGif, prize4FourthCoinGif;

    /**
     * Static coin images that take the GIFs' place when the countdown ends.
     */
    private ImageView prize1FirstCoinImage, prize1SecondCoinImage, prize1ThirdCoinImage, prize1FourthCoinImage;
    private ImageView prize2FirstCoinImage, prize2SecondCoinImage, prize2ThirdCoinImage, prize2FourthCoinImage;
    private ImageView prize3FirstCoinImage, prize3SecondCoinImage, prize3ThirdCoinImage, prize3FourthCoinImage;
    private ImageView prize4FirstCoinImage, prize4SecondCoinImage, prize4ThirdCoinImage, prize4FourthCoinImage;

    /**
     * One character per coin: the Nth coin of prize P shows character N-1 of that prize's
     * Firestore string, set in showPrizeValues.
     */
    private CountAnimationTextView prize1FirstCoinText, prize1SecondCoinText, prize1ThirdCoinText, prize1FourthCoinText;
    private CountAnimationTextView prize2FirstCoinText, prize2SecondCoinText, prize2ThirdCoinText, prize2FourthCoinText;
    private CountAnimationTextView prize3FirstCoinText, prize3SecondCoinText, prize3ThirdCoinText, prize3FourthCoinText;
    private CountAnimationTextView prize4FirstCoinText, prize4SecondCoinText, prize4ThirdCoinText, prize4FourthCoinText;

    /**
     * Full prize strings, shown in parentheses beside the coins.
     */
    private TextView prize1Value, prize2Value, prize3Value, prize4Value;

    private TextView tvLive, tvSystemCurrentDateAndTime;
    private TextView tvNextDraw;
    private TextView nextDrawDateAndTime;

    /**
     * Made visible when no draw document exists for the current minute, and hidden again when a
     * draw goes live.
     */
    private TextView noDrawHappening;

    /**
     * Reassigned to a fresh Calendar.getInstance() each time the current moment is needed, so each
     * reading reflects the time of that call.
     */
    private Calendar calendar;
    /**
     * Today's date, formatted with the US locale and used as the document ID under the LuckyDraw
     * collection.
     */
    private String systemCurrentDate;
    /**
     * Current time to the minute, such as 07:30 PM, used as the document ID inside that date's
     * time subcollection.
     */
    private String systemCurrentTime;
    /**
     * Both hold instants parsed from a pattern without seconds, so equals and before compare whole
     * minutes.
     */
    private Date luckyDrawDateAndTime, systemCurrentDateAndTime;
    private String luckyDrawDateAndTimeString, nextDrawDateAndTimeString;

    private FirebaseFirestore firestore;

    /**
     * Filled by showLuckyDrawImages and showLuckyDrawNews. The news list also grows each time
     * autoScroll doubles it.
     */
    private ArrayList<LuckyDrawImage> imageModelList = new ArrayList<>();
    private ArrayList<LuckyDrawNews> newsModelList = new ArrayList<>();

    private ConstraintLayout  starsCl,  drawResultCl, drawResultValuesCl;

    private LuckyDrawImagesAdapter luckyDrawImagesAdapter;
    private RecyclerView.LayoutManager luckyDrawImageLayoutManager;
    private RecyclerView luckyDrawImageRecyclerView;

    private LuckyDrawNewsAdapter luckyDrawNewsAdapter;
    private RecyclerView.LayoutManager luckyDrawNewsLayoutManager;
    private RecyclerView luckyDrawNewsRecyclerView;

    /**
     * Next adapter position the news strip is scrolled to; reset to zero whenever autoScroll
     * starts.
     */
    private int scrollCount;
    /**
     * Bound to the looper of the thread that calls autoScroll, which is the main thread for
     * Firestore's default callbacks. onDestroyView clears its queue.
     */
    private Handler handler;

    private TextView timerText;
    /**
     * Countdown length in milliseconds: ten seconds before the coins reveal their characters.
     */
    private final int splashLength = 10000;
    /**
     * Assigned only when a draw goes live, so it stays null on screens without a live draw.
     */
    private CountDownTimer splashTimer;

    /**
     * Written only by showPrizeValues. All four strings of a prize hold the same field, each read
     * for a different character.
     */
    private String prize1FirstValue, prize1SecondValue, prize1ThirdValue, prize1FourthValue;
    private char prize1Char1, prize1Char2, prize1Char3, prize1Char4;

    private String prize2FirstValue, prize2SecondValue, prize2ThirdValue, prize2FourthValue;
    private char prize2Char1, prize2Char2, prize2Char3, prize2Char4;

    private String prize3FirstValue, prize3SecondValue, prize3ThirdValue, prize3FourthValue;
    private char prize3Char1, prize3Char2, prize3Char3, prize3Char4;

    private String prize4FirstValue, prize4SecondValue, prize4ThirdValue, prize4FourthValue;
    private char prize4Char1, prize4Char2, prize4Char3, prize4Char4;

    /**
     * Full prize strings as read from the draw document, used only for the parenthesised labels.
     */
    private String prize1FullValue, prize2FullValue, prize3FullValue, prize4FullValue;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay even though it is empty.
     */
    public DrawFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_draw, container, false);

        tvLive = view.findViewById(R.id.tv_live);
        tvNextDraw = view.findViewById(R.id.tv_next_draw);
        nextDrawDateAndTime = view.findViewById(R.id.tv_next_draw_date_time);
        tvSystemCurrentDateAndTime = view.findViewById(R.id.tv_system_current_date_time);

        // Getting gif of the images
        prize1FirstCoinGif = view.findViewById(R.id.prize1_coin_one_gif); prize1SecondCoinGif = view.findViewById(R.id.prize1_coin_two_gif);
        prize1ThirdCoinGif = view.findViewById(R.id.prize1_coin_three_gif); prize1FourthCoinGif = view.findViewById(R.id.prize1_coin_four_gif);
        prize2FirstCoinGif = view.findViewById(R.id.prize2_coin_one_gif); prize2SecondCoinGif = view.findViewById(R.id.prize2_coin_two_gif);
        prize2ThirdCoinGif = view.findViewById(R.id.prize2_coin_three_gif); prize2FourthCoinGif = view.findViewById(R.id.prize2_coin_four_gif);
        prize3FirstCoinGif = view.findViewById(R.id.prize3_coin_one_gif); prize3SecondCoinGif = view.findViewById(R.id.prize3_coin_two_gif);
        prize3ThirdCoinGif = view.findViewById(R.id.prize3_coin_three_gif); prize3FourthCoinGif = view.findViewById(R.id.prize3_coin_four_gif);
        prize4FirstCoinGif = view.findViewById(R.id.prize4_coin_one_gif); prize4SecondCoinGif = view.findViewById(R.id.prize4_coin_two_gif);
        prize4ThirdCoinGif = view.findViewById(R.id.prize4_coin_three_gif); prize4FourthCoinGif = view.findViewById(R.id.prize4_coin_four_gif);

        // Getting images of the prize values
        prize1FirstCoinImage = view.findViewById(R.id.prize1_value_one_img); prize1SecondCoinImage = view.findViewById(R.id.prize1_value_two_img);
        prize1ThirdCoinImage = view.findViewById(R.id.prize1_value_three_img); prize1FourthCoinImage = view.findViewById(R.id.prize1_value_four_img);
        prize2FirstCoinImage = view.findViewById(R.id.prize2_value_one_img); prize2SecondCoinImage = view.findViewById(R.id.prize2_value_two_img);
        prize2ThirdCoinImage = view.findViewById(R.id.prize2_value_three_img); prize2FourthCoinImage = view.findViewById(R.id.prize2_value_four_img);
        prize3FirstCoinImage = view.findViewById(R.id.prize3_value_one_img); prize3SecondCoinImage = view.findViewById(R.id.prize3_value_two_img);
        prize3ThirdCoinImage = view.findViewById(R.id.prize3_value_three_img); prize3FourthCoinImage = view.findViewById(R.id.prize3_value_four_img);
        prize4FirstCoinImage = view.findViewById(R.id.prize4_value_one_img); prize4SecondCoinImage = view.findViewById(R.id.prize4_value_two_img);
        prize4ThirdCoinImage = view.findViewById(R.id.prize4_value_three_img); prize4FourthCoinImage = view.findViewById(R.id.prize4_value_four_img);

        // Getting prize values
        prize1FirstCoinText = view.findViewById(R.id.prize1_coin_one_text); prize1SecondCoinText = view.findViewById(R.id.prize1_coin_two_text);
        prize1ThirdCoinText = view.findViewById(R.id.prize1_coin_three_text); prize1FourthCoinText = view.findViewById(R.id.prize1_coin_four_text);
        prize2FirstCoinText = view.findViewById(R.id.prize2_coin_one_text); prize2SecondCoinText = view.findViewById(R.id.prize2_coin_two_text);
        prize2ThirdCoinText = view.findViewById(R.id.prize2_coin_three_text); prize2FourthCoinText = view.findViewById(R.id.prize2_coin_four_text);
        prize3FirstCoinText = view.findViewById(R.id.prize3_coin_one_text); prize3SecondCoinText = view.findViewById(R.id.prize3_coin_two_text);
        prize3ThirdCoinText = view.findViewById(R.id.prize3_coin_three_text); prize3FourthCoinText = view.findViewById(R.id.prize3_coin_four_text);
        prize4FirstCoinText = view.findViewById(R.id.prize4_coin_one_text); prize4SecondCoinText = view.findViewById(R.id.prize4_coin_two_text);
        prize4ThirdCoinText = view.findViewById(R.id.prize4_coin_three_text); prize4FourthCoinText = view.findViewById(R.id.prize4_coin_four_text);

        prize1Value = view.findViewById(R.id.prize1_value); prize2Value = view.findViewById(R.id.prize2_value);
        prize3Value = view.findViewById(R.id.prize3_value); prize4Value = view.findViewById(R.id.prize4_value);

        // Display copy of the current moment, set once here and not refreshed while the screen
        // stays open.
        calendar = Calendar.getInstance();
        Date currentSystemTime = calendar.getTime();
        // No locale is given, so day and month names follow the device language. This string is
        // only displayed and never used as an ID.
        SimpleDateFormat systemDateFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy, hh:mm aa");
        String strSystemDate = systemDateFormat.format(currentSystemTime);
        tvSystemCurrentDateAndTime.setText(strSystemDate);

        timerText = view.findViewById(R.id.splash_timer);

        noDrawHappening = view.findViewById(R.id.tv_no_draw_happening);

        // Hidden with GONE when no draw document exists for the current minute.
        starsCl = view.findViewById(R.id.stars_cl);

        // Both result layouts are made visible only at the end of the countdown.
        drawResultCl = view.findViewById(R.id.draw_result_cl); drawResultValuesCl = view.findViewById(R.id.draw_result_values_cl);


        // Setup RecyclerView for lucky draw images
        luckyDrawImageRecyclerView = view.findViewById(R.id.lucky_draw_img_recyclerView);
        // Horizontal list. setHasFixedSize tells the RecyclerView that adapter changes do not
        // alter its own size.
        luckyDrawImageLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        luckyDrawImageRecyclerView.setHasFixedSize(true);
        luckyDrawImageRecyclerView.setLayoutManager(luckyDrawImageLayoutManager);

        // Setup RecyclerView for lucky draw news
        luckyDrawNewsRecyclerView = view.findViewById(R.id.lucky_draw_news_recyclerView);
        // This anonymous subclass overrides two behaviours for the news strip only; the image
        // strip keeps a plain LinearLayoutManager.
        luckyDrawNewsLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            // disable manual scrolling: only the auto-scroll's own smooth scroll may move the strip
            @Override
            public boolean canScrollHorizontally() {
                return isSmoothScrolling();
            }

            // custom smooth scroll speed
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                    private static final float SPEED = 2500f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The result is milliseconds per pixel. Since densityDpi counts pixels per
                        // inch, every inch of travel takes 2500 ms on any screen; at 420 dpi that
                        // is about 5.95 ms per pixel.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };

                // While this scroller runs, isSmoothScrolling is true, which is what lets
                // canScrollHorizontally allow the motion.
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        luckyDrawNewsRecyclerView.setHasFixedSize(true);
        luckyDrawNewsRecyclerView.setLayoutManager(luckyDrawNewsLayoutManager);

        firestore = FirebaseFirestore.getInstance();

        // The clock is read again here, so if creation straddles a minute boundary these IDs can
        // be one minute later than the displayed time.
        calendar = Calendar.getInstance();
        Date today = calendar.getTime(); // Current System Date, Month, Year, Hour, Minutes, AM/PM
        // Day and month names in English, whatever the device's language, as the stored document
        // IDs spell them; otherwise no draw is found.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.US); // Get Current Date
        // Date and time below come from the same Date, so the two IDs always describe one moment.
        systemCurrentDate = dateFormat.format(today);

        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        // hh is the 12-hour clock and aa the AM/PM marker, so 19:30 becomes 07:30 PM. The time
        // document IDs must match this text exactly.
        systemCurrentTime = timeFormat.format(today); // Get current Time

        // This must run after both ID strings above are set, because it builds the document path
        // from them. All three loads are asynchronous, and their callbacks may arrive in any
        // order.
        checkDrawHappeningOrNot();

        showLuckyDrawImages();

        showLuckyDrawNews();

        return view;
    }

    /**
     * Loads every LuckyDrawImages document in ascending timestamp order, maps each one to a
     * LuckyDrawImage, and hands the list to a new adapter. It runs once per view creation.
     */
    private void showLuckyDrawImages() {
        firestore.collection("LuckyDrawImages").orderBy("timestamp", Query.Direction.ASCENDING).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A failed query still completes, so this returns early and only the
                        // failure listener below reports the error.
                        if (!task.isSuccessful()) return;
                        // Cleared first so that a repeat load replaces the list instead of
                        // appending to it.
                        imageModelList.clear();

                        for (QueryDocumentSnapshot snapshot : task.getResult()) {
                            if (!task.getResult().isEmpty()){
                                LuckyDrawImage model = snapshot.toObject(LuckyDrawImage.class);
                                imageModelList.add(model);
                            }
                        }

                        // A new adapter is built on every load. An empty result still sets an
                        // adapter, just with no items.
                        luckyDrawImagesAdapter = new LuckyDrawImagesAdapter(getContext(), imageModelList);
                        luckyDrawImageRecyclerView.setAdapter(luckyDrawImagesAdapter);

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getContext(), "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * The same load as showLuckyDrawImages, for the LuckyDrawNews collection, followed by the
     * start of the auto-scroll once the adapter exists.
     */
    private void showLuckyDrawNews() {
        firestore.collection("LuckyDrawNews").orderBy("timestamp", Query.Direction.ASCENDING).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (!task.isSuccessful()) return;
                        newsModelList.clear();

                        for (QueryDocumentSnapshot snapshot : task.getResult()) {
                            if (!task.getResult().isEmpty()){
                                LuckyDrawNews model = snapshot.toObject(LuckyDrawNews.class);
                                newsModelList.add(model);
                            }
                        }

                        luckyDrawNewsAdapter = new LuckyDrawNewsAdapter(getContext(), newsModelList);
                        luckyDrawNewsRecyclerView.setAdapter(luckyDrawNewsAdapter);

                        // autoScroll reads luckyDrawNewsAdapter, so it may only start after the
                        // adapter is set on the line above.
                        autoScroll();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getContext(), "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Moves the news strip one position every 300 ms; when the target reaches the item count, it
     * appends a second copy of the list so the strip keeps going. Example with three items, where
     * the adapter shows this list: ticks target 0, 1 and 2. After the third tick scrollCount is 3,
     * so the list becomes six items and the next ticks target 3, 4 and 5.
     */
    private void autoScroll(){
        scrollCount = 0;
        handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Post-increment: the scroll targets the current value, and the check below sees
                // the value one past it.
                luckyDrawNewsRecyclerView.smoothScrollToPosition(scrollCount++);

                if (scrollCount == luckyDrawNewsAdapter.getItemCount()){
                    // ArrayList.addAll copies its argument to an array before appending, so adding
                    // the list to itself doubles it exactly.
                    newsModelList.addAll(newsModelList);
                    luckyDrawNewsAdapter.notifyDataSetChanged();
                }

                // Reposts itself on every run, so ticks continue every 300 ms until the view is
                // destroyed.
                handler.postDelayed(this, 300);
            }
        };

        // The first tick comes 300 ms after the adapter is set, not immediately.
        handler.postDelayed(runnable, 300);

    }

    /**
     * Re-reads the same draw document as checkDrawHappeningOrNot, using the IDs fixed in
     * onCreateView, so it finds the draw even though it runs ten seconds later. Each prize field
     * must be present with at least four characters; otherwise getString or charAt throws inside
     * this callback.
     */
    private void showPrizeValues(){

        firestore.collection("LuckyDraw").document(systemCurrentDate).collection("time").document(systemCurrentTime).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // An unsuccessful task leaves the coin texts unchanged, and the failure
                        // listener shows the message.
                        if (task.isSuccessful()){
                            // Getting prize value from firestore
                            prize1FirstValue = task.getResult().getString("prize1");
                            // All four strings hold the same prize1 field. Example: prize1 = 5821
                            // gives coins 5, 8, 2 and 1 and the label (5821); any characters after
                            // the fourth appear only in the label.
                            prize1SecondValue = task.getResult().getString("prize1");
                            prize1ThirdValue = task.getResult().getString("prize1");
                            prize1FourthValue = task.getResult().getString("prize1");

                            // Getting specific first prize value for first coin
                            prize1Char1 = prize1FirstValue.charAt(0);
                            // Getting specific second prize value for second coin
                            prize1Char2 = prize1SecondValue.charAt(1);
                            // Getting specific third prize value for third coin
                            prize1Char3 = prize1ThirdValue.charAt(2);
                            // Getting specific fourth prize value for fourth coin
                            prize1Char4 = prize1FourthValue.charAt(3);

                            // Setting prize value in coin one
                            prize1FirstCoinText.setText(prize1Char1 + "");
                            // Setting prize value in coin two
                            prize1SecondCoinText.setText(prize1Char2 + "");
                            // Setting prize value in coin Three
                            prize1ThirdCoinText.setText(prize1Char3 + "");
                            // Setting prize value in coin Four
                            prize1FourthCoinText.setText(prize1Char4 + "");

                            // Getting prize value from firestore
                            prize2FirstValue = task.getResult().getString("prize2");
                            // The same character split is applied to prize2, and below to prize3
                            // and prize4, each onto its own four coins.
                            prize2SecondValue = task.getResult().getString("prize2");
                            prize2ThirdValue = task.getResult().getString("prize2");
                            prize2FourthValue = task.getResult().getString("prize2");

                            // Getting specific first prize value for first coin
                            prize2Char1 = prize2FirstValue.charAt(0);
                            // Getting specific second prize value for second coin
                            prize2Char2 = prize2SecondValue.charAt(1);
                            // Getting specific third prize value for third coin
                            prize2Char3 = prize2ThirdValue.charAt(2);
                            // Getting specific fourth prize value for fourth coin
                            prize2Char4 = prize2FourthValue.charAt(3);

                            // Setting prize value in coin one
                            prize2FirstCoinText.setText(prize2Char1 + "");
                            // Setting prize value in coin two
                            prize2SecondCoinText.setText(prize2Char2 + "");
                            // Setting prize value in coin Three
                            prize2ThirdCoinText.setText(prize2Char3 + "");
                            // Setting prize value in coin Four
                            prize2FourthCoinText.setText(prize2Char4 + "");

                            // Getting prize value from firestore
                            prize3FirstValue = task.getResult().getString("prize3");
                            prize3SecondValue = task.getResult().getString("prize3");
                            prize3ThirdValue = task.getResult().getString("prize3");
                            prize3FourthValue = task.getResult().getString("prize3");

                            // Getting specific first prize value for first coin
                            prize3Char1 = prize3FirstValue.charAt(0);
                            // Getting specific second prize value for second coin
                            prize3Char2 = prize3SecondValue.charAt(1);
                            // Getting specific third prize value for third coin
                            prize3Char3 = prize3ThirdValue.charAt(2);
                            // Getting specific fourth prize value for fourth coin
                            prize3Char4 = prize3FourthValue.charAt(3);

                            // Setting prize value in coin one
                            prize3FirstCoinText.setText(prize3Char1 + "");
                            // Setting prize value in coin two
                            prize3SecondCoinText.setText(prize3Char2 + "");
                            // Setting prize value in coin Three
                            prize3ThirdCoinText.setText(prize3Char3 + "");
                            // Setting prize value in coin Four
                            prize3FourthCoinText.setText(prize3Char4 + "");

                            // Getting prize value from firestore
                            prize4FirstValue = task.getResult().getString("prize4");
                            prize4SecondValue = task.getResult().getString("prize4");
                            prize4ThirdValue = task.getResult().getString("prize4");
                            prize4FourthValue = task.getResult().getString("prize4");

                            // Getting specific first prize value for first coin
                            prize4Char1 = prize4FirstValue.charAt(0);
                            // Getting specific second prize value for second coin
                            prize4Char2 = prize4SecondValue.charAt(1);
                            // Getting specific third prize value for third coin
                            prize4Char3 = prize4ThirdValue.charAt(2);
                            // Getting specific fourth prize value for fourth coin
                            prize4Char4 = prize4FourthValue.charAt(3);

                            // Setting prize value in coin one
                            prize4FirstCoinText.setText(prize4Char1 + "");
                            // Setting prize value in coin two
                            prize4SecondCoinText.setText(prize4Char2 + "");
                            // Setting prize value in coin Three
                            prize4ThirdCoinText.setText(prize4Char3 + "");
                            // Setting prize value in coin Four
                            prize4FourthCoinText.setText(prize4Char4 + "");

                            // Showing full prize value from firestore document
                            prize1FullValue = task.getResult().getString("prize1");
                            // The full strings are read once more for the labels; they equal the
                            // values split above.
                            prize2FullValue = task.getResult().getString("prize2");
                            prize3FullValue = task.getResult().getString("prize3");
                            prize4FullValue = task.getResult().getString("prize4");

                            // Setting full prize value
                            prize1Value.setText("(" + prize1FullValue + ")");
                            prize2Value.setText("(" + prize2FullValue + ")");
                            prize3Value.setText("(" + prize3FullValue + ")");
                            prize4Value.setText("(" + prize4FullValue + ")");

                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    // Count down timer for splash screen
    private void countDownTimer() {
        // Ticks every 100 ms. The integer division floors the remaining time, so 4,300 ms left
        // shows 4, and anything under one second shows 0.
        splashTimer = new CountDownTimer(splashLength, 100) {
            public void onTick(long millisUntilFinished) {
                // Show remaining seconds in timer text view
                timerText.setText(millisUntilFinished / 1000 + "");
            }

            // Swaps the GIFs for static coins and character texts, then fetches the characters.
            // The texts become visible before showPrizeValues fills them, so they keep whatever
            // they held until that read returns.
            public void onFinish() {
                // GIF Coins
                // Hiding gif coins
                timerText.setVisibility(View.INVISIBLE); // Hiding timer text

                prize1FirstCoinGif.setVisibility(View.INVISIBLE); prize1SecondCoinGif.setVisibility(View.INVISIBLE);
                prize1ThirdCoinGif.setVisibility(View.INVISIBLE); prize1FourthCoinGif.setVisibility(View.INVISIBLE);

                prize2FirstCoinGif.setVisibility(View.INVISIBLE); prize2SecondCoinGif.setVisibility(View.INVISIBLE);
                prize2ThirdCoinGif.setVisibility(View.INVISIBLE); prize2FourthCoinGif.setVisibility(View.INVISIBLE);

                prize3FirstCoinGif.setVisibility(View.INVISIBLE); prize3SecondCoinGif.setVisibility(View.INVISIBLE);
                prize3ThirdCoinGif.setVisibility(View.INVISIBLE); prize3FourthCoinGif.setVisibility(View.INVISIBLE);

                prize4FirstCoinGif.setVisibility(View.INVISIBLE); prize4SecondCoinGif.setVisibility(View.INVISIBLE);
                prize4ThirdCoinGif.setVisibility(View.INVISIBLE); prize4FourthCoinGif.setVisibility(View.INVISIBLE);


                // Showing actual coins
                prize1FirstCoinImage.setVisibility(View.VISIBLE); prize1SecondCoinImage.setVisibility(View.VISIBLE);
                prize1ThirdCoinImage.setVisibility(View.VISIBLE); prize1FourthCoinImage.setVisibility(View.VISIBLE);

                prize2FirstCoinImage.setVisibility(View.VISIBLE); prize2SecondCoinImage.setVisibility(View.VISIBLE);
                prize2ThirdCoinImage.setVisibility(View.VISIBLE); prize2FourthCoinImage.setVisibility(View.VISIBLE);

                prize3FirstCoinImage.setVisibility(View.VISIBLE); prize3SecondCoinImage.setVisibility(View.VISIBLE);
                prize3ThirdCoinImage.setVisibility(View.VISIBLE); prize3FourthCoinImage.setVisibility(View.VISIBLE);

                prize4FirstCoinImage.setVisibility(View.VISIBLE); prize4SecondCoinImage.setVisibility(View.VISIBLE);
                prize4ThirdCoinImage.setVisibility(View.VISIBLE); prize4FourthCoinImage.setVisibility(View.VISIBLE);

                // Showing actual prize value
                prize1FirstCoinText.setVisibility(View.VISIBLE); prize1SecondCoinText.setVisibility(View.VISIBLE);
                prize1ThirdCoinText.setVisibility(View.VISIBLE); prize1FourthCoinText.setVisibility(View.VISIBLE);

                prize2FirstCoinText.setVisibility(View.VISIBLE); prize2SecondCoinText.setVisibility(View.VISIBLE);
                prize2ThirdCoinText.setVisibility(View.VISIBLE); prize2FourthCoinText.setVisibility(View.VISIBLE);

                prize3FirstCoinText.setVisibility(View.VISIBLE); prize3SecondCoinText.setVisibility(View.VISIBLE);
                prize3ThirdCoinText.setVisibility(View.VISIBLE); prize3FourthCoinText.setVisibility(View.VISIBLE);

                prize4FirstCoinText.setVisibility(View.VISIBLE); prize4SecondCoinText.setVisibility(View.VISIBLE);
                prize4ThirdCoinText.setVisibility(View.VISIBLE); prize4FourthCoinText.setVisibility(View.VISIBLE);

                // Starts an asynchronous read; the result layouts below become visible at once,
                // before the characters arrive.
                showPrizeValues();

                drawResultCl.setVisibility(View.VISIBLE); drawResultValuesCl.setVisibility(View.VISIBLE);

            }
        }.start();
    }

    /**
     * Reads the document for the current date and minute. If it exists and its stored
     * luckyDrawDateAndTime equals the current minute, the draw goes live: the countdown starts and
     * the status is set to Happened. If the document is missing, it queries today's notHappened
     * draws and shows the soonest later one. If the document exists but its stored time differs
     * from now, this method changes no view.
     */
    private void checkDrawHappeningOrNot() {

        firestore.collection("LuckyDraw").document(systemCurrentDate).collection("time").document(systemCurrentTime).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()){
                            if (task.getResult().exists()){

                                // This must use the same pattern as dateAndTimeFormat below, with
                                // English day and month names, for the parse to succeed.
                                luckyDrawDateAndTimeString = task.getResult().getString("luckyDrawDateAndTime");

                                calendar = Calendar.getInstance();
                                Date nowTime = calendar.getTime();
                                SimpleDateFormat dateAndTimeFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy, hh:mm aa", Locale.US);
                                String date = dateAndTimeFormat.format(nowTime);

                                try {
                                    luckyDrawDateAndTime = dateAndTimeFormat.parse(luckyDrawDateAndTimeString);
                                    // Formatting now and parsing it back drops the seconds and
                                    // milliseconds. For example, 07:30:45 PM becomes 07:30 PM and
                                    // equals a draw stored for 07:30 PM.
                                    systemCurrentDateAndTime = dateAndTimeFormat.parse(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // This holds only during the draw's own minute, so the draw goes
                                // live only if the fragment is created within it.
                                if (systemCurrentDateAndTime.equals(luckyDrawDateAndTime)){

                                    tvSystemCurrentDateAndTime.setVisibility(View.VISIBLE);

                                    noDrawHappening.setVisibility(View.INVISIBLE);

                                    // Showing live
                                    tvLive.setVisibility(View.VISIBLE);

                                    // Call timer
                                    countDownTimer();

                                    // If current system time matches with lucky draw happen time situation
                                    // a. Update status of today's lucky draw in database
                                    // b. Load prize value of today's lucky draw

                                    // Update status happened of lucky draw time
                                    Map<String, Object> data = new HashMap<>();
                                    data.put("status", "Happened");

                                    // update writes only the status field and fails if the
                                    // document no longer exists. Marking it Happened keeps it out
                                    // of the notHappened query on later visits.
                                    firestore.collection("LuckyDraw").document(systemCurrentDate).collection("time").document(systemCurrentTime)
                                            .update(data)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                // Success needs no action; failures reach the
                                                // listener below.
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } else {
                                // GONE also frees the stars' layout space, unlike the INVISIBLE
                                // used elsewhere.
                                starsCl.setVisibility(View.GONE);

                                noDrawHappening.setVisibility(View.VISIBLE);

                                // Getting current date and time
                                calendar = Calendar.getInstance();
                                Date nowTime = calendar.getTime();
                                SimpleDateFormat dateAndTimeFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy, hh:mm aa", Locale.US);
                                String date = dateAndTimeFormat.format(nowTime);

                                try {

                                    // Same minute truncation as in the live branch; the
                                    // comparisons in the query callback below use this value.
                                    systemCurrentDateAndTime = dateAndTimeFormat.parse(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Only today's date document is searched, so a draw on a later day
                                // is never offered. No orderBy is applied, so the loop below finds
                                // the soonest draw itself.
                                firestore.collection("LuckyDraw").document(systemCurrentDate).collection("time")
                                        .whereEqualTo("status", "notHappened")
                                        .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        if (!task.isSuccessful()) return;
                                        // Earliest qualifying draw seen so far; it stays null
                                        // until one qualifies.
                                        Date soonest = null;
                                        for (QueryDocumentSnapshot snapshot: task.getResult()){
                                            nextDrawDateAndTimeString = snapshot.getString("luckyDrawDateAndTime");

                                            SimpleDateFormat dateAndTimeFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy, hh:mm aa", Locale.US);

                                            try {

                                                luckyDrawDateAndTime = dateAndTimeFormat.parse(nextDrawDateAndTimeString);

                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            // Only strictly later draws qualify, and of those the
                                            // soonest is the one left on screen. If none qualify,
                                            // the next-draw views keep their layout visibility.
                                            if (systemCurrentDateAndTime.before(luckyDrawDateAndTime)
                                                    && (soonest == null || luckyDrawDateAndTime.before(soonest))){
                                                // Example: now is 10:05 AM and draws arrive as 09:00
                                                // AM, 02:00 PM, 11:30 AM. 09:00 AM fails the before
                                                // test, 02:00 PM is shown, then 11:30 AM is earlier
                                                // and overwrites the text, which ends at 11:30 AM.
                                                soonest = luckyDrawDateAndTime;

                                                // Show next lucky draw and time
                                                tvNextDraw.setVisibility(View.VISIBLE);
                                                nextDrawDateAndTime.setVisibility(View.VISIBLE);
                                                nextDrawDateAndTime.setText(nextDrawDateAndTimeString);
                                            }
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }

                        } else {
                            // An unsuccessful task also reaches the failure listener below, which
                            // shows its own message as well.
                            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops the news ticker and the countdown, which would otherwise run on the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback and message, including the news tick that
        // would otherwise repost itself.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (splashTimer != null) splashTimer.cancel();
    }
}
