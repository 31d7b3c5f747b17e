/*
 * A dialog for writing one question to a target user in a truth-game room. It shows the target's
 * avatar and shortened nickname, the price passed in, and a live character count. Submitting
 * requires 1 to 50 characters, sends the text through TruthGameManager and, on success, closes the
 * dialog and hands the returned page to the room's truth game controller. A popup of preset
 * questions, fetched page by page, can fill the editor. The dialog links the popup's adapter to
 * its RecyclerView and to repositoryListener, because RepositoryItemClickListener reads both. The
 * back key and taps outside the content close the popup before the dialog.
 */
package com.tencent.od.app.fragment.truthgame;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.jungle.love.proto.nano.UserListPage;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.base.image.OdImageLoader;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.huayang.R;

public final class QuestionEditorDialog extends DialogFragment {

    private long roomId;
    private long targetUserId;
    private int finalPrice;
    private View rootView;
    View contentView;
    private ImageView avatarView;
    private TextView nameText;
    private EditText questionEditor;
    private TextView priceText;
    private TextView countText;
    /**
     * Created on the first repository tap and reused afterwards, keeping its loaded page and
     * offset; package-private so ShowRepositoryTask can show it.
     */
    RepositoryPopupWindow repositoryPopup;
    /**
     * True while a submit request is outstanding; it blocks duplicate submissions, and both
     * callback paths clear it.
     */
    private boolean submitting;

    /**
     * The frameless truth-game editor style is set here, so it applies however the dialog is
     * created.
     */
    public QuestionEditorDialog() {
        // Required empty public constructor
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TruthGameQuestionEditorFragmentStyle);
    }

    /**
     * All three values go into the arguments; onCreate reads them without a null check, so
     * instances need to come from this method.
     */
    public static QuestionEditorDialog newInstance(long roomId, long userId, int price) {
        QuestionEditorDialog fragment = new QuestionEditorDialog();
        Bundle bundle = new Bundle(3);
        bundle.putLong("roomId", roomId);
        bundle.putLong("targetUserId", userId);
        bundle.putInt("finalPrice", price);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        roomId = args.getLong("roomId");
        targetUserId = args.getLong("targetUserId");
        finalPrice = args.getInt("finalPrice");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The back key is consumed only while the popup is open, and then it closes just the
        // popup; returning false otherwise leaves the dialog's own back handling in place.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && repositoryPopup != null && repositoryPopup.isShowing()) {
                    dismissRepositoryPopup();
                    return true;
                }

                return false;
            }
        });
        return inflater.inflate(R.layout.fragment_truth_game_question_editor, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        contentView = view.findViewById(R.id.contentView);
        avatarView = (ImageView)view.findViewById(R.id.imgAvatar);
        nameText = (TextView)view.findViewById(R.id.tvUserName);
        questionEditor = (EditText)view.findViewById(R.id.editTextQuestion);
        priceText = (TextView)view.findViewById(R.id.tvPrice);
        countText = (TextView)view.findViewById(R.id.tvTextCountLimitHint);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only taps on the root itself, outside the content, close anything; the popup
                // closes first, and the dialog closes on the next such tap.
                if (v != rootView) {
                    return;
                }

                if (repositoryPopup != null && repositoryPopup.isShowing()) {
                    dismissRepositoryPopup();
                } else {
                    dismiss();
                }
            }
        });

        // 弹出问题库
        view.findViewById(R.id.btnQuestionRepository).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard first; the popup is then shown 300 ms later from the
                // editor's message queue.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(questionEditor.getWindowToken(), 0);

                // Linking recyclerView and selectListener happens only when the popup is first
                // created; RepositoryItemClickListener reads both on every item tap.
                if (repositoryPopup == null) {
                    repositoryPopup = new RepositoryPopupWindow(getActivity());
                    RepositoryPopupWindow.RepositoryAdapter adapter = repositoryPopup.adapter;
                    adapter.recyclerView = repositoryPopup.recyclerView;
                    adapter.selectListener = repositoryListener;

                }

                questionEditor.postDelayed(new ShowRepositoryTask(QuestionEditorDialog.this), 300);
            }
        });
        // 提交
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = questionEditor.getText().toString();

                // Length counts UTF-16 chars, the same as the n/50 counter: empty text is
                // rejected, 50 chars are accepted and 51 are rejected.
                if (data.length() == 0) {
                    Toast.makeText(getActivity(), "请输入问题~", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (data.length() > 50) {
                    Toast.makeText(getActivity(), "问题太长了，请减小问题字数~", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The flag ignores repeated taps until submitCallback resets it.
                if (!submitting) {
                    submitting = true;
                    TruthGameManager.getInstance().submitText(roomId, targetUserId, data, submitCallback);
                }
            }
        });

        // 设置文字监听长度
        questionEditor.addTextChangedListener(textWatcher);

        // 用户名/头像等
        IODUser user = KernelUtil.getUserMgr().getUser(targetUserId, false);
        // When getUser returns null, the name and avatar keep their layout defaults; the price
        // below is set in every case.
        if (user != null) {
            TextView nameText = this.nameText;
            String userName = user.getNickname();
            // A name longer than 10 chars is cut to its first 10 chars plus "..."; a 12-char name
            // therefore shows 10 chars and the ellipsis.
            if (userName != null && userName.length() > 10) {
                userName = userName.substring(0, 10) + "...";
            }

            // Builds "向 <nick> 提问" with only the nickname span colored black; a null nickname
            // gives an empty span.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("向 ");
            SpannableString nickText = new SpannableString(userName != null ? userName : "");
            nickText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, nickText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuilder.append(nickText).append(" 提问");
            nameText.setText(stringBuilder);

            // Avatars are cached in memory and on disk, and the default head image covers the
            // loading, failure and empty-URL cases.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);

            builder.showImageOnLoading(R.drawable.profile_default_head);
            builder.showImageOnFail(R.drawable.profile_default_head);
            builder.showImageForEmptyUri(R.drawable.profile_default_head);

            DisplayImageOptions options = builder.build();
            String avatarUrl = ThumbHelper.buildAvatarUrl(user.getAvatarUrl(), "qtar_pic", 80);
            OdImageLoader.getInstance().displayImage(avatarUrl, avatarView, options);
        }

        // The price is shown as the plain integer passed to newInstance.
        priceText.setText(String.valueOf(finalPrice));
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    private void dismissRepositoryPopup() {
        if (repositoryPopup != null && repositoryPopup.isShowing()) {
            repositoryPopup.dismiss();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        // Cleared and refilled on every change instead of being reallocated.
        private StringBuilder builder = new StringBuilder();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the full current length, such as "12/50"; the watcher does not cap it, so 51
            // chars show "51/50" while submit rejects them.
            builder.delete(0, builder.length());
            builder.append(s.length()).append("/50");
            countText.setText(builder.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * onStart is handled as the failure path and onInfo as success; both clear submitting so the
     * user can try again.
     */
    private TruthGameRequester.TruthGameStartCallback submitCallback = new TruthGameRequester.TruthGameStartCallback() {
        @Override
        public void onStart() {
            // getActivity() is null once the dialog is detached; the toast is then skipped, but
            // the flag is still reset.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "问题提交失败。", Toast.LENGTH_SHORT).show();
            }
            submitting = false;
        }

        @Override
        public void onInfo(UserListPage page) {
            // Dismisses first, then passes a non-null page to the room's controller through
            // onReceiveTruthGameInfo.
            dismiss();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "问题提交成功。", Toast.LENGTH_SHORT).show();
            }

            if (page != null) {
                Room room = KernelUtil.getRoom(roomId);
                if (room != null && room.getTruthGame() != null) {
                    TruthGameController controller = room.getTruthGame();
                    controller.onReceiveTruthGameInfo(page);
                }
            }

            submitting = false;
        }
    };


    /**
     * Picking a preset closes the popup, replaces the editor text and puts the caret at its end.
     */
    private OnQuestionSelectedListener repositoryListener = new OnQuestionSelectedListener() {
        @Override
        public void onQuestionSelected(String q) {
            dismissRepositoryPopup();
            questionEditor.setText(q);
            questionEditor.setSelection(q.length());
        }
    };

    interface OnQuestionSelectedListener{
        public void onQuestionSelected(String question);
    }

    /**
     * A popup that lists one page of preset questions, with a next button that fetches the
     * following page and a back button that closes it. Pages are requested by the offset
     * loadedCount, and the loading flag keeps only one request in flight.
     */
    static final class RepositoryPopupWindow extends PopupWindow {

        RecyclerView recyclerView;
        RepositoryAdapter adapter;
        /**
         * Offset of the next page to request. It grows by each page's size and wraps to 0 once it
         * reaches the reported total.
         */
        private int loadedCount = 0;
        private int pageIndex;
        private boolean loading;
        private Paint dividerPaint = new Paint();
        private TruthGameRequester.TruthGameActionCallback pageListener = new TruthGameRequester.TruthGameActionCallback() {
            @Override
            public void onResult(int questionSize, String[] questions) {
                // pageIndex records the total count reported with each page.
                if (pageIndex != questionSize) {
                    pageIndex = questionSize;
                }

                // Example: for a total of 25 returned as pages of 10, 10 and 5, the offsets go 0,
                // 10, 20; then 25 reaches the total and wraps to 0, so the next button cycles
                // through the list.
                loadedCount += (questions != null) ? questions.length : 0;

                if (loadedCount >= questionSize) {
                    loadedCount = 0;
                }

                // A null or empty page leaves the previous questions on screen.
                if (questions != null && questions.length > 0) {
                    adapter.questions = questions;
                    adapter.notifyDataSetChanged();
                }

                // Cleared on both success and failure, so the next button works again.
                loading = false;
            }

            @Override
            public void onDone() {
                // Failure shows a fetch-failed toast and keeps the current list.
                Toast.makeText(context, "获取问题列表失败", Toast.LENGTH_SHORT).show();
                loading = false;
            }
        };
        private Context context;
        private View nextButton;

        public RepositoryPopupWindow(Context context) {
            super(context);
            // Light grey color for the divider lines drawn below.
            dividerPaint.setColor(0xffe9e9e9);
            this.context = context;
            Resources resources = context.getResources();
            int popupHeight = resources.getDimensionPixelOffset(R.dimen.truth_game_question_repository_popup_window_height);
            setBackgroundDrawable(new ColorDrawable(0));
            setAnimationStyle(R.style.TruthGameQuestionRepositoryAnimation);

            View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_question_repository, null);

            recyclerView = (RecyclerView)contentView.findViewById(R.id.questionRecycleView);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDrawOver(c, parent, state);
                    // Draws one line along the bottom edge of the whole canvas, over the items.
                    c.drawLine(0, c.getHeight(), c.getWidth(), c.getHeight(), dividerPaint);
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    // Draws a divider under each attached child at its current bounds.
                    int childCount = parent.getChildCount();

                    for (int i = 0; i < childCount; i++) {
                        View view = parent.getChildAt(i);
                        c.drawLine(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom(), dividerPaint);
                    }
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new RepositoryAdapter(context);
            recyclerView.setAdapter(adapter);

            nextButton = contentView.findViewById(R.id.btnNext);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNextPage();
                }
            });

            contentView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // -1 is MATCH_PARENT, so the popup spans the full width; its height comes from a
            // dimension resource.
            setWidth(-1);
            setHeight(popupHeight);
            setContentView(contentView);

            // Requests the first page during construction, before the popup is shown, so the list
            // may already be filled when it opens.
            loadNextPage();
        }

        private void loadNextPage() {

            // Ignores taps while a request is in flight, so the same offset is never requested
            // twice at once.
            if (loading) {
                return;
            }

            loading = true;
            TruthGameManager.getInstance().requestAction(loadedCount, pageListener);
        }

        /**
         * The dialog assigns recyclerView and selectListener after construction; they are not set
         * here.
         */
        static final class RepositoryAdapter extends RecyclerView.Adapter {

            String[] questions;
            RecyclerView recyclerView;
            OnQuestionSelectedListener selectListener;
            private LayoutInflater inflater;

            RepositoryAdapter(Context context) {
                inflater = LayoutInflater.from(context);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = inflater.inflate(R.layout.truth_game_question_repository_item, parent, false);
                // Each item view gets its own click listener, which works out the position at
                // click time rather than at bind time.
                itemView.setOnClickListener(new RepositoryItemClickListener(this));

                return new RepositoryViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                RepositoryViewHolder viewHolder = (RepositoryViewHolder)holder;
                String question = questions[position];
                viewHolder.textView.setText(question);
            }

            @Override
            public int getItemCount() {
                // Null questions means nothing has loaded yet, which shows as an empty list.
                return questions == null ? 0 : questions.length;
            }
        }

        static final class RepositoryViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public RepositoryViewHolder(View itemView) {
                super(itemView);
                // The item layout's root view has to be a TextView for this cast.
                textView = (TextView) itemView;
            }
        }
    }
}
