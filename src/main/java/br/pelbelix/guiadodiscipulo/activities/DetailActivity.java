/*
 * Renders one study chosen by the caller as a vertical list of views built at runtime. The Study
 * comes from the intent. Its part and study ids select nodes from an XML asset through XPath, and
 * each node's "type" attribute picks how it is drawn: intro, title, topic, image, text,
 * item/scripture or conclusion. Lettered sub-items sit under their parent, and item and scripture
 * nodes get comment controls backed by a per-item comment database. Every text view and button
 * created is recorded in one list, so the options menu can step the font size through four stored
 * levels and restyle the existing views without rebuilding them.
 */
package br.pelbelix.guiadodiscipulo.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.R;
import br.pelbelix.guiadodiscipulo.controls.BoldTextView;
import br.pelbelix.guiadodiscipulo.controls.ItemTextView;
import br.pelbelix.guiadodiscipulo.controls.LetterTextView;
import br.pelbelix.guiadodiscipulo.controls.NumberTextView;
import br.pelbelix.guiadodiscipulo.data.UserCommentDatabaseAccess;
import br.pelbelix.guiadodiscipulo.models.Study;
import br.pelbelix.guiadodiscipulo.models.UserComment;
import br.pelbelix.guiadodiscipulo.utils.ColorHelper;
import br.pelbelix.guiadodiscipulo.utils.LinkTouchMovementMethod;
import br.pelbelix.guiadodiscipulo.utils.ScriptureHelper;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class DetailActivity extends AppCompatActivity {

    /**
     * Deserialized from the "study" intent extra in onCreate. It supplies the title, the ids that
     * fill the XPath expression, and the part/study half of each comment key.
     */
    private Study study;
    private ScriptureHelper scriptureHelper;
    private UserCommentDatabaseAccess databaseAccess;
    /**
     * Every TextView and Button created while building the study, in creation order, so
     * updateViewsForNewFontSize can resize them. Layout containers, ImageViews and CardViews are
     * never added, so font changes do not touch them.
     */
    private ArrayList<Object> objects;
    /**
     * Sizes in sp, loaded by restorePreferences. Views read them when they are created, so they
     * must be loaded before makeStudy runs.
     */
    private int currentFontSize, currentButtonFontSize, currentCommentButtonsFontSize;
    private LinearLayout linearLayout;
    /**
     * Read once in onCreate. It picks the theme and the hard-coded card and button colors, so a
     * later theme change shows only after the activity is recreated.
     */
    private boolean isDark;

    /**
     * The list exists before onCreate, so storeViews never sees a null list.
     */
    public DetailActivity() {
        objects = new ArrayList<>();
    }

    /**
     * Values of the "type" attribute that makeStudy switches on. TITLE, INTRO and the others must
     * match the XML text exactly, and any other value is skipped.
     */
    private static class Type {
        static final String
            TITLE = "title",
            INTRO = "intro",
            TOPIC = "topic",
            TEXT = "text",
            ITEM = "item",
            SCRIPTURE = "scripture",
            IMAGE = "image",
            CONCLUSION = "conclusion"
        ;
    }

    // Constants
    private static final String
        PREFS_NAME = "UserPreferences",
        PREF_FONT_SIZE = "fontSize",
        PREF_BUTTON_FONT_SIZE = "buttonFontSize",
        PREF_COMMENT_BUTTONS_FONT_SIZE = "commentButtonsFontSize"
    ;
    /**
     * The three sizes move together as one level: 16/13/14, 18/15/16, 20/17/18 and 22/19/20 for
     * body text, the add-comment button and the edit/delete buttons. Body text therefore ranges
     * from 16 to 22 sp in steps of 2.
     */
    private static final int
        FONT_SIZE_DEFAULT = 16,
        FONT_SIZE_18_SP = 18,
        FONT_SIZE_20_SP = 20,
        FONT_SIZE_22_SP = 22,
        BUTTON_FONT_SIZE_DEFAULT = 13,
        BUTTON_FONT_SIZE_15_SP = 15,
        BUTTON_FONT_SIZE_17_SP = 17,
        BUTTON_FONT_SIZE_19_SP = 19,
        COMMENT_BUTTONS_FONT_SIZE_DEFAULT = 14,
        COMMENT_BUTTONS_FONT_SIZE_16_SP = 16,
        COMMENT_BUTTONS_FONT_SIZE_18_SP = 18,
        COMMENT_BUTTONS_FONT_SIZE_20_SP = 20
    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated layout
        // would use the manifest theme instead.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        isDark = preferences.getBoolean(getString(R.string.key_application_theme), false);
        setTheme(isDark ? R.style.AppTheme_Dark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Keeps the screen awake for as long as this window is shown, so reading is not
        // interrupted.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Database to read and write comments.
        databaseAccess = new UserCommentDatabaseAccess(this);
        // The class used to get and apply html style to the scriptures references.
        scriptureHelper = new ScriptureHelper(this);
        linearLayout = findViewById(R.id.detail_linear_layout);
        // If the extra is absent, the cast yields null and the getTitle call below throws a
        // NullPointerException.
        study = (Study) getIntent().getSerializableExtra("study");
        // Log studies read
        Map<String, String> studyParams = new HashMap<>();
        studyParams.put("Study", study.getTitle());
        // The true flag makes this a timed event. onDestroy ends it under the same name, so the
        // two strings must stay identical.
        FlurryAgent.logEvent("Study Read", studyParams, true);
        // Operations on the toolbar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(study.getTitle());
        }
        // Must come before makeStudy, because each view copies the current sizes when it is
        // created.
        restorePreferences();
        // Parse XML file.
        makeStudy(study);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close database
        databaseAccess.close();
        FlurryAgent.endTimedEvent("Study Read");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after every size change, because updateViewsForNewFontSize calls
        // invalidateOptionsMenu. Decrease is greyed out at 16 sp and increase at 22 sp, which
        // keeps the two switch statements within their cases.
        if (currentFontSize == FONT_SIZE_DEFAULT) {
            menu.findItem(R.id.action_decrease_font).setEnabled(false);
        }
        else menu.findItem(R.id.action_decrease_font).setEnabled(true);
        // Disable increase option if it's at the max font size.
        if (currentFontSize == FONT_SIZE_22_SP) {
            menu.findItem(R.id.action_increase_font).setEnabled(false);
        }
        else menu.findItem(R.id.action_increase_font).setEnabled(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get selected menu item.
        int menuId = item.getItemId();
        // After handling the item, the call still falls through to super, so the framework's
        // default handling also sees the selection.
        switch (menuId) {
            case android.R.id.home:
                // Back button.
                onBackPressed();
                break;
            // Decrease font size button.
            case R.id.action_decrease_font:
                decreaseFontSize();
                break;
            // Increase font size button.
            case R.id.action_increase_font:
                increaseFontSize();
                break;
            default: break;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Returns a resolution independent size in pixels */
    private int getDensityPixels(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Advances one level only from 16, 18 or 20. At 22, or any value outside the four levels,
     * nothing is saved, but the views are still refreshed with the unchanged sizes.
     */
    private void increaseFontSize() {
        switch (currentFontSize) {
            case FONT_SIZE_DEFAULT:
                saveFontPreferences(FONT_SIZE_18_SP, BUTTON_FONT_SIZE_15_SP, COMMENT_BUTTONS_FONT_SIZE_16_SP);
                break;
            case FONT_SIZE_18_SP:
                saveFontPreferences(FONT_SIZE_20_SP, BUTTON_FONT_SIZE_17_SP, COMMENT_BUTTONS_FONT_SIZE_18_SP);
                break;
            case FONT_SIZE_20_SP:
                saveFontPreferences(FONT_SIZE_22_SP, BUTTON_FONT_SIZE_19_SP, COMMENT_BUTTONS_FONT_SIZE_20_SP);
                break;
        }
        // Reloads the sizes just written and applies them to every stored view.
        updateViewsForNewFontSize();
    }

    /**
     * Mirror of increaseFontSize: 18, 20 and 22 step down one level, and 16 matches no case, so
     * nothing changes.
     */
    private void decreaseFontSize() {
        switch (currentFontSize) {
            case FONT_SIZE_18_SP:
                saveFontPreferences(FONT_SIZE_DEFAULT, BUTTON_FONT_SIZE_DEFAULT, COMMENT_BUTTONS_FONT_SIZE_DEFAULT);
                break;
            case FONT_SIZE_20_SP:
                saveFontPreferences(FONT_SIZE_18_SP, BUTTON_FONT_SIZE_15_SP, COMMENT_BUTTONS_FONT_SIZE_16_SP);
                break;
            case FONT_SIZE_22_SP:
                saveFontPreferences(FONT_SIZE_20_SP, BUTTON_FONT_SIZE_17_SP, COMMENT_BUTTONS_FONT_SIZE_18_SP);
                break;
        }
        updateViewsForNewFontSize();
    }

    /**
     * Each key falls back to its own default when absent, so a fresh install starts at 16/13/14.
     */
    private void restorePreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        currentFontSize = sharedPreferences.getInt(PREF_FONT_SIZE, FONT_SIZE_DEFAULT);
        currentButtonFontSize = sharedPreferences.getInt(PREF_BUTTON_FONT_SIZE, BUTTON_FONT_SIZE_DEFAULT);
        currentCommentButtonsFontSize = sharedPreferences.getInt(PREF_COMMENT_BUTTONS_FONT_SIZE, COMMENT_BUTTONS_FONT_SIZE_DEFAULT);
    }

    /**
     * These sizes live in a private file separate from the default preferences that hold the theme
     * flag. apply() updates the in-memory values at once and writes to disk later, so the
     * restorePreferences call right after sees the new sizes.
     */
    private void saveFontPreferences(int fontSize, int fontSizeButtons, int fontSizeCommentButtons) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_FONT_SIZE, fontSize);
        editor.putInt(PREF_BUTTON_FONT_SIZE, fontSizeButtons);
        editor.putInt(PREF_COMMENT_BUTTONS_FONT_SIZE, fontSizeCommentButtons);
        editor.apply();
        FlurryAgent.logEvent("Font Size Changed");
    }

    /**
     * Redraws the menu enable states, reloads the sizes, then walks the stored views in order.
     */
    private void updateViewsForNewFontSize() {
        invalidateOptionsMenu();
        restorePreferences();
        for (Object object : objects) {
            // Apply the new font size to the views.
            if (object instanceof TextView) ((TextView) object).setTextSize(TypedValue.COMPLEX_UNIT_SP, currentFontSize);
            if (object instanceof Button) {
                Button button = (Button) object;
                // The add-comment button is told apart only by its label matching the
                // action_add_comment string. Any other button, meaning edit and delete, gets the
                // comment-buttons size.
                if (button.getText().equals(getResources().getString(R.string.action_add_comment)))
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentButtonFontSize);
                else button.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentCommentButtonsFontSize);
            }
        }
    }

    /**
     * Parses the bundled XML again on every call and appends views for each matched node in
     * document order. The screen order therefore follows the XML. The string resource is a format
     * pattern filled with the part id and the study id, and it must yield a node set.
     */
    private void makeStudy(Study study) {
        // Instantiate the parser and XPath.
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        XPath xPath = XPathFactory.newInstance().newXPath();
        try (InputStream inputStream = getApplicationContext().getAssets().open("data/Study.xml")) {
            // Parse Study.xml file.
            Document document = builderFactory.newDocumentBuilder()
                    .parse(inputStream);
            // The part and study chosen by the user select the subtree
            // that is used as the root of the study.
            XPathExpression expression = xPath.compile(String.format(
                    getResources().getString(R.string.xpath_expression), study.getPartId(), study.getStudyId()));
            NodeList nodeList = (NodeList) expression.evaluate(document, XPathConstants.NODESET);
            // The null check guards the cast result, and an empty node set just builds nothing.
            for (int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                // Every selected node needs a "type" attribute. Without one, getNamedItem returns
                // null and the chained call throws a NullPointerException, which the catch below
                // does not cover. Unknown types reach default and add nothing.
                switch (node.getAttributes().getNamedItem("type").getNodeValue()) {
                    case Type.INTRO:
                        TextView introTextView = new TextView(this);
                        introTextView.setTextColor(ColorHelper.resolveColorAttr(this, android.R.attr.textColorPrimary));
                        introTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentFontSize);
                        introTextView.setMovementMethod(new LinkTouchMovementMethod());
                        // A bold prefix from the intro string resource comes first. The node's
                        // text, with scripture references made tappable, is appended after it in
                        // the same view.
                        SpannableString spannableString = new SpannableString(getString(R.string.intro));
                        spannableString.setSpan(
                                new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        introTextView.append(spannableString);
                        introTextView.append(scriptureHelper.getTextWithRecognizableScriptures(node.getTextContent()));
                        addViewWithLayoutMargins(introTextView, 0, 0, getDensityPixels(12));
                        storeViews(introTextView);
                        break;
                    case Type.TITLE:
                        BoldTextView boldTextView = new BoldTextView(this);
                        // TextView.setTextSize(float) takes sp, so this matches the explicit
                        // COMPLEX_UNIT_SP calls elsewhere.
                        boldTextView.setTextSize(currentFontSize);
                        boldTextView.setText(scriptureHelper.getTextWithRecognizableScriptures(node.getAttributes().getNamedItem("name").getNodeValue()));
                        boldTextView.setMovementMethod(new LinkTouchMovementMethod());
                        addViewWithLayoutMargins(boldTextView, 0, 0, getDensityPixels(8));
                        storeViews(boldTextView);
                        break;
                    case Type.TOPIC:
                        TextView topicNumberTextView = new NumberTextView(this);
                        topicNumberTextView.setTextSize(currentFontSize);
                        // The id attribute is shown with a trailing dot, for example id "3" gives
                        // "3.".
                        topicNumberTextView.setText(String.format(
                                "%1$s.", node.getAttributes().getNamedItem("id").getNodeValue()));
                        TextView topicDescTextView = new ItemTextView(this);
                        topicDescTextView.setTextSize(currentFontSize);
                        topicDescTextView.setText(node.getAttributes().getNamedItem("name").getNodeValue());
                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.addView(topicNumberTextView);
                        linearLayout.addView(topicDescTextView);
                        addViewWithLayoutMargins(linearLayout, 0, 0, getDensityPixels(8));
                        storeViews(topicNumberTextView, topicDescTextView);
                        // hasChildNodes is also true for whitespace-only text. makeChildItems then
                        // finds no item children and adds nothing, so the check only skips
                        // childless nodes.
                        if (node.hasChildNodes()) {
                            makeChildItems(node);
                        }
                        break;
                    case Type.IMAGE:
                        String image = node.getAttributes().getNamedItem("name").getNodeValue();
                        // Looks up a drawable whose resource name equals the node's "name"
                        // attribute, so XML image names must match drawable file names.
                        int resourceID = getResources().getIdentifier(image, "drawable", getPackageName());
                        ImageView imageView = new ImageView(this);
                        imageView.setAdjustViewBounds(true);
                        imageView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
                        imageView.setLayoutParams(
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Use CardView for the image.
                        CardView cardView = new CardView(this);
                        cardView.setRadius(getDensityPixels(2));
                        cardView.setCardElevation(getDensityPixels(2));
                        cardView.setUseCompatPadding(true);
                        cardView.addView(imageView);
                        // Glide loads the drawable into the ImageView asynchronously. The card is
                        // added to the layout right away, in its place in document order.
                        Glide.with(this)
                                .load(resourceID)
                                .into(imageView);
                        addViewWithLayoutMargins(cardView, 0, 0, getDensityPixels(16));
                        break;
                    case Type.TEXT:
                        TextView textView = new TextView(this);
                        textView.setTextColor(ColorHelper.resolveColorAttr(this, android.R.attr.textColorPrimary));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentFontSize);
                        textView.setText(node.getTextContent());
                        // Text with id "0" is shown in italics.
                        if (node.getAttributes().getNamedItem("id").getNodeValue().equals("0"))
                            textView.setTypeface(null, Typeface.ITALIC);
                        addViewWithLayoutMargins(textView, 0, 0, getDensityPixels(14));
                        storeViews(textView);
                        break;
                    case Type.ITEM:
                    // Item and scripture nodes share one layout: number, bold description,
                    // optional lettered sub-items, then the comment controls. So the controls
                    // always follow the sub-items.
                    case Type.SCRIPTURE:
                        NumberTextView itemNumberTextView = new NumberTextView(this);
                        itemNumberTextView.setTextSize(currentFontSize);
                        itemNumberTextView.setText(String.format(
                                "%1$s.", node.getAttributes().getNamedItem("id").getNodeValue()));
                        BoldTextView itemDescTextView = new BoldTextView(this);
                        itemDescTextView.setTextSize(currentFontSize);
                        itemDescTextView.setText(scriptureHelper.getTextWithRecognizableScriptures(node.getAttributes().getNamedItem("name").getNodeValue()));
                        itemDescTextView.setMovementMethod(new LinkTouchMovementMethod());
                        LinearLayout linearLayoutItem = new LinearLayout(this);
                        linearLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayoutItem.addView(itemNumberTextView);
                        linearLayoutItem.addView(itemDescTextView);
                        addViewWithLayoutMargins(linearLayoutItem, 0, 0, getDensityPixels(8));
                        storeViews(itemNumberTextView, itemDescTextView);
                        if (node.hasChildNodes()) {
                            makeChildItems(node);
                        }
                        // The node's id must parse as an integer here, because it becomes the item
                        // part of the comment key. A non-numeric id throws a NumberFormatException
                        // that is not caught.
                        makeCommentControls(node);
                        break;
                    case Type.CONCLUSION:
                        TextView conclusionTextView = new TextView(this);
                        conclusionTextView.setTextColor(ColorHelper.resolveColorAttr(this, android.R.attr.textColorPrimary));
                        conclusionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentFontSize);
                        conclusionTextView.setTypeface(null, Typeface.BOLD);
                        conclusionTextView.setText(node.getAttributes().getNamedItem("name").getNodeValue());
                        // Unlike the other nodes, the conclusion also gets an 8 dp top margin,
                        // which separates it from the content above.
                        addViewWithLayoutMargins(conclusionTextView, 0, getDensityPixels(8), getDensityPixels(12));
                        storeViews(conclusionTextView);
                        if (node.hasChildNodes())
                            makeChildItems(node);
                        break;
                    default:
                        break;
                }
            }
        } catch (XPathExpressionException | SAXException | ParserConfigurationException | IOException e) {
            Log.d("XML_PARSE_ERROR", e.getMessage());
        }
    }

    /**
     * Margins are in pixels, so callers pass values already converted by getDensityPixels. Every
     * view spans the full width, and its right margin is always 0.
     */
    private void addViewWithLayoutMargins(
            View view, int leftMargin, int topMargin, int bottomMargin) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, topMargin, 0, bottomMargin);
        linearLayout.addView(view, layoutParams);
    }

    /**
     * Appends in argument order, so callers pass number views before description views, matching
     * the visual order.
     */
    private void storeViews(Object... objects) {
        Collections.addAll(this.objects, objects);
    }

    /**
     * The relative path "./item" selects only direct item children of the parent, not deeper
     * descendants. Each child becomes a row with its id upper-cased as a letter, for example "a"
     * gives "A.", and its text with tappable scriptures. Rows are indented 30 dp and placed right
     * after the parent row.
     */
    private void makeChildItems(Node parent) {
        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            XPathExpression expr = xPath.compile("./item");
            NodeList nl = (NodeList) expr.evaluate(parent, XPathConstants.NODESET);
            for (int i = 0; nl != null && i < nl.getLength(); i++) {
                Node node = nl.item(i);
                LetterTextView letterTextView = new LetterTextView(this);
                letterTextView.setTextSize(currentFontSize);
                letterTextView.setText(String.format("%1$s.", node.getAttributes().getNamedItem("id").getNodeValue().toUpperCase()));
                ItemTextView subItemTextView = new ItemTextView(this);
                subItemTextView.setTextSize(currentFontSize);
                subItemTextView.setText(scriptureHelper.getTextWithRecognizableScriptures(node.getTextContent()));
                subItemTextView.setMovementMethod(new LinkTouchMovementMethod());
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(letterTextView);
                linearLayout.addView(subItemTextView);
                addViewWithLayoutMargins(linearLayout, getDensityPixels(30), 0, getDensityPixels(4));
                storeViews(letterTextView, subItemTextView);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one comment block for an item and keys it by part id, study id and item id. Its
     * add, edit and delete dialogs read and write the database, then switch between the add button
     * and the comment card. The detached controls are appended after the item's rows.
     */
    private void makeCommentControls(Node node) {
        final int part = study.getPartId();
        // This local int shadows the study field for the rest of the method, so the field is
        // reached as this.study. The line above runs before the shadowing and still refers to the
        // field.
        final int study = this.study.getStudyId();
        final int item = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent; the controls are detached from this temporary root before being
        // added to the study layout.
        View view = inflater.inflate(R.layout.detail_comment_controls, null);
        final CardView cardView = view.findViewById(R.id.comment_card_view);
        cardView.setCardBackgroundColor(
                (isDark ? getResources().getColor(R.color.colorScriptureCardDark) : getResources().getColor(R.color.colorScriptureCardLight)));
        final Button addCommentButton = view.findViewById(R.id.comment_add_button);
        addCommentButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentButtonFontSize);
        addCommentButton.setTextColor(isDark ? getResources().getColor(android.R.color.primary_text_light) : getResources().getColor(android.R.color.primary_text_dark));
        final Button editButton = view.findViewById(R.id.comment_edit_button);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentCommentButtonsFontSize);
        editButton.setTextColor(isDark ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.colorPrimary));
        final Button deleteButton = view.findViewById(R.id.comment_delete_button);
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentCommentButtonsFontSize);
        deleteButton.setTextColor(isDark ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.colorPrimary));
        final TextView textView = view.findViewById(R.id.comment_text_view);
        // Starting state: with a saved comment, its text shows and the add button is hidden;
        // without one, the whole card is hidden and only the add button shows.
        UserComment userComment = databaseAccess.getComment(part, study, item);
        if (userComment != null) {
            textView.setText(userComment.getText());
            addCommentButton.setVisibility(View.GONE);
        }
        else cardView.setVisibility(View.GONE);
        // Add button that shows the form to add a comment.
        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DetailActivity.this);
                dialogBuilder.setTitle(R.string.write_comment);
                final View dialog = getLayoutInflater().inflate(R.layout.comment_dialog, null);
                dialogBuilder.setView(dialog);
                dialogBuilder.setPositiveButton(R.string.action_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EditText editText = dialog.findViewById(R.id.comment_edit_text);
                        // Save the comment to DB, and then update the comment view.
                        UserComment userComment = new UserComment(part, study, item, editText.getText().toString());
                        databaseAccess.insertComment(userComment);
                        textView.setText(userComment.getText());
                        addCommentButton.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);
                        FlurryAgent.logEvent("Comment Added");
                    }
                });
                dialogBuilder.setNegativeButton(R.string.action_cancel, null);
                dialogBuilder.create().show();
            }
        });
        // Edit button that shows a dialog to edit the comment.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builderEdit = new AlertDialog.Builder(DetailActivity.this);
                builderEdit.setTitle(R.string.write_comment);
                final View dialogEdit = getLayoutInflater().inflate(R.layout.comment_dialog, null);
                // Edit text to edit a comment.
                final EditText editText = dialogEdit.findViewById(R.id.comment_edit_text);
                builderEdit.setView(dialogEdit);
                // Load previous comment.
                final UserComment userComment = databaseAccess.getComment(part, study, item);
                if (userComment != null) {
                    editText.setText(userComment.getText());
                }
                builderEdit.setPositiveButton(R.string.action_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Save the changed comment to DB, and then update the comment view.
                        if (userComment != null && !editText.getText().toString().equals(userComment.getText())) {
                            userComment.setText(editText.getText().toString());
                            databaseAccess.updateComment(userComment);
                            textView.setText(userComment.getText());
                            FlurryAgent.logEvent("Comment Edited");
                        }
                    }
                });
                builderEdit.setNegativeButton(R.string.action_cancel, null);
                builderEdit.create().show();
            }
        });
        // Delete button to delete a comment from the database.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(DetailActivity.this)
                        .setTitle(R.string.delete_comment_alert_title)
                        .setMessage(R.string.delete_comment_alert_message)
                        .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Delete comment from DB.
                                UserComment userComment = databaseAccess.getComment(part, study, item);
                                databaseAccess.deleteComment(userComment);
                                addCommentButton.setVisibility(View.VISIBLE);
                                cardView.setVisibility(View.GONE);
                                final Snackbar snackbar =
                                        Snackbar.make(linearLayout, R.string.toast_delete_comment, Snackbar.LENGTH_LONG);
                                snackbar.setAction(R.string.action_dismiss, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        snackbar.dismiss();
                                    }
                                });
                                snackbar.show();
                                FlurryAgent.logEvent("Comment Deleted");
                            }
                        })
                        .setNegativeButton(R.string.action_no, null)
                        .show();
            }
        });
        LinearLayout controls = view.findViewById(R.id.comment_controls_linear_layout);
        ((ViewGroup) controls.getParent()).removeView(controls);
        // Left and bottom margins are converted from dp, while the top margin of 8 is passed
        // straight through as pixels.
        addViewWithLayoutMargins(controls, getDensityPixels(22), 8, getDensityPixels(20));
        // The comment text view is stored too, so it follows the body font size. The add button is
        // recognized later by its label and the other two buttons by elimination.
        storeViews(addCommentButton, textView, editButton, deleteButton);
    }
}
