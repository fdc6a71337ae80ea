/*
 * Previews one visit, or a customer's visit history, as HTML rendered from the print template or
 * the email template, and lets the user print, email or edit it. onCreate loads the visit or
 * customer and the saved email options. onResume calls reloadContent, which sets the title and
 * buttons and runs LoadTemplateTask, whose background renderTemplate fills html and, for print,
 * writes it to a file. Sending depends on the template: print mails the saved file with zipped
 * attachments, email goes through sendZipEmail.
 */
package com.obtanor.atworkseries.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.template.engine.TemplateEngine;
import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.dialog.EmailOptionsDialog;
import com.obtanor.atworkseries.dialog.EmailOptionsListener;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.Attachment;
import com.obtanor.atworkseries.model.AttachmentScope;
import com.obtanor.atworkseries.model.Customer;
import com.obtanor.atworkseries.model.Payload;
import com.obtanor.atworkseries.model.RecipientType;
import com.obtanor.atworkseries.model.Task;
import com.obtanor.atworkseries.util.AppUtils;
import com.obtanor.atworkseries.util.EmailSender;
import com.obtanor.atworkseries.util.MergeTemplate;
import com.obtanor.atworkseries.util.TemplateMerger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VisitPrintFragment extends BaseFragment implements EmailOptionsListener {
    /**
     * Preview surface, set in onCreateView and used by LoadTemplateTask and PrintWebViewClient.
     */
    WebView webView;

    /**
     * The HTML file last written by renderTemplate for the print template. openHtmlChooser shares
     * it, so it stays null until a print render has finished.
     */
    private File outputFile;

    /**
     * Localized title strings set in onCreate. They also serve as the identifiers that
     * currentTemplate is compared against by value.
     */
    String printTemplate;

    String emailTemplate;
    /**
     * Which template is shown, taken from the dtmp argument and defaulting to printTemplate.
     */
    String currentTemplate;
    /**
     * Output of renderTemplate, written on the background thread, then trimmed and displayed on
     * the main thread by LoadTemplateTask.
     */
    String html;
    /**
     * Passed as the year filter to the visit history query. It comes from the vc argument and may
     * be null.
     */
    private String visitCode;
    /**
     * True when the vt argument is 2. The screen then covers a whole customer's history and visit
     * is null.
     */
    boolean visitHistory = false;
    boolean dirty = false;
    /**
     * Comes from the dtcc argument and hides the template chooser button when true.
     */
    boolean hideTemplate = false;
    /**
     * Email options. These defaults are replaced in onCreate by the saved preferences and later by
     * onOptionChanged.
     */
    AttachmentScope fileFilter = AttachmentScope.ALL;
    RecipientType recipient = RecipientType.TO_COMPANY;
    private Customer customer;
    private Task visit;
    /**
     * Deletes plain files in the temp folder that were last modified more than three days ago,
     * leaving subfolders alone. For example, a file changed four days ago is removed and one
     * changed two days ago is kept. Nothing is done when external storage is not mounted.
     */
    private void deleteOldFiles() {
        if (!AppUtils.isExternalStorageMounted()) {
            return;
        }
        File folder = AppUtils.getTempDir(getActivity());
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                long lastModified = files[i].lastModified();
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH, -3);
                Date date = cal.getTime();
                if (lastModified < date.getTime()) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Offers outputFile as text/html to any viewer through a chooser. Request code 2 makes
     * onActivityResult clean out temp files and, on RESULT_OK, finish the activity.
     */
    void openHtmlChooser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(outputFile), "text/html");
        Intent chooser = Intent.createChooser(intent, null);
        startActivityForResult(chooser, 2);
    }

    /**
     * Builds one filled copy of the body template for each project the query returns for this
     * customer and year. Each cursor row becomes a Task with its id, date and three text columns,
     * which is merged in plain mode and added as a string. The cursor is closed after the loop.
     */
    protected ArrayList<Object> buildVisitHistoryItems(String text, String year) {
        ArrayList<Object> lstTasks = new ArrayList<Object>();
        Cursor c = dataManager.queryProjectsByEntityFilter(customer.getId(), year);
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            Task t = new Task();
            long projectId = AppDatabase.getLongColumn(c, "_id");
            t.setTaskId(projectId);
            Calendar date = AppDatabase.getCalendarColumn(c, "pr_date");
            t.setStartDate(date);
            String subtitle = AppDatabase.getStringColumn(c, "pr_text1");
            t.setSubtitle(subtitle);
            String title = AppDatabase.getStringColumn(c, "pr_text2");
            t.setStatus(title);
            String category = AppDatabase.getStringColumn(c, "pr_text3");
            t.setTag(category);

            MergeTemplate tvp = TemplateMerger.buildMergeData(getActivity(), config, MergeTemplate.MODE_PLAIN, profile, t);
            String strItem = tvp.fill(text);
            lstTasks.add(strItem);
        }
        c.close();
        return lstTasks;
    }

    /**
     * Without mounted external storage it shows a message and finishes the activity. Otherwise it
     * shows the print button and print title for the print template, or hides the button and shows
     * the email title for the email template, then re-renders in the background.
     */
    protected void reloadContent() {
        boolean hasSdcard = AppUtils.isExternalStorageMounted();
        if (!hasSdcard) {
            showMessage(getString(R.string.msg_sdcard_is_not_writable));
            getActivity().finish();
            return;
        }
        if (currentTemplate.equals(printTemplate)) {
            getView().findViewById(R.id.btn_print).setVisibility(View.VISIBLE);
            TextView tv = ((TextView) getView().findViewById(R.id.title));
            tv.setText(R.string.title_template_print);
        }
        if (currentTemplate.equals(emailTemplate)) {
            getView().findViewById(R.id.btn_print).setVisibility(View.GONE);
            TextView tv = ((TextView) getView().findViewById(R.id.title));
            tv.setText(R.string.title_template_email);
        }
        // A new task is needed each time, because an AsyncTask instance can be executed only once.
        LoadTemplateTask task = new LoadTemplateTask(this);
        task.execute();
    }

    @Override
    public void onOptionChanged(int option, Object value) {
        if (option == R.id.email_files_all) {
            this.fileFilter = AttachmentScope.ALL;
        }
        if (option == R.id.email_files_public) {
            this.fileFilter = AttachmentScope.SHAREDONLY;
        }
        if (option == R.id.email_files_none) {
            this.fileFilter = AttachmentScope.NONE;
        }

        if (option == R.id.email_to_customer) {
            this.recipient = RecipientType.TO_CUSTOMER;
        }
        if (option == R.id.email_to_company) {
            this.recipient = RecipientType.TO_COMPANY;
        }
        if (option == R.id.email_to_both) {
            this.recipient = RecipientType.TO_BOTH;
        }
    }

    /**
     * Shows the template popup anchored to v; TemplateMenuListener handles the choice.
     */
    protected void showTemplateMenu(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.inflate(R.menu.popup_print_edit);
        popup.setOnMenuItemClickListener(new TemplateMenuListener(this));
        popup.show();
    }

    @Override
    public void onSendClicked() {
        if (currentTemplate.equals(printTemplate)) {
            shareVisitByEmail();
        }
        if (currentTemplate.equals(emailTemplate)) {
            sendEmailNow();
        }
        getActivity().finish();
    }

    /**
     * Single-visit counterpart of buildVisitHistoryItems: returns a one-element list holding the
     * body filled with the current visit.
     */
    protected ArrayList<Object> buildVisitItems(String text) {
        ArrayList<Object> lst = new ArrayList<Object>();
        MergeTemplate tvp = TemplateMerger.buildMergeData(getActivity(), config, MergeTemplate.MODE_PLAIN, profile, visit);
        String strItem = tvp.fill(text);
        lst.add(strItem);
        return lst;
    }

    /**
     * Emails the HTML file last written by renderTemplate as the message body, with the
     * attachments in scope copied to temp folders and zipped, and copies the text to the
     * clipboard. If external storage is not mounted, it shows a message and returns.
     */
    protected void shareVisitByEmail() {
        boolean hasSdcard = AppUtils.isExternalStorageMounted();
        if (!hasSdcard) {
            showMessage(getString(R.string.msg_sdcard_is_not_writable));
            return;
        }
        /* Copy the selected files to a temp folder so they can be sent
         * along with the saved html.
         */
        File tmpFolder = AppUtils.getTempDir(getActivity());
        int filesCount = 0;
        // Files are copied only when the scope is not NONE. filesCount then decides whether any
        // folder is attached at all.
        boolean shouldzip = fileFilter != AttachmentScope.NONE;
        String subject;
        String htmlPath;
        // History mode walks every project of the customer and copies each one's attachments in
        // scope into that project's temp folder. Single mode copies only this visit's attachments.
        if (visitHistory) {
            subject = getString(R.string.msg_email_visit_history_for_customer, customer.getName());
            if (shouldzip) {
                ArrayList<Task> projects = dataManager.loadProjectsForEntity(customer.getId());
                if (projects != null && projects.size() > 0) {
                    for (int j = 0; j < projects.size(); j++) {
                        Task t = projects.get(j);
                        ArrayList<Attachment> filepictures = dataManager.loadAttachmentsByScope(profile.getId(), t.getTaskId(), null, fileFilter);
                        for (int i = 0; i < filepictures.size(); i++) {
                            Attachment file = filepictures.get(i);
                            filesCount += 1;
                            File folder = AppUtils.getTempProjectFolder(getActivity(), customer.getId(), t.getTaskId());
                            AppUtils.copyFileTo(file.getUri().replace("file://", ""), folder.getPath());
                        }
                    }
                }
            }
            File folder = AppUtils.getCustomerFolder(getActivity(), profile.getId(), customer.getId());
            // This is the same folder and file name that renderTemplate writes in history mode.
            // Single mode below likewise reads visit.html.
            htmlPath = folder.getPath() + "/visithistory.html";
        } else {
            subject = getActivity().getString(R.string.msg_email_visit_for_customer, customer.getName(), AppUtils.formatDate(profile, visit.getStartDate().getTime()));
            if (shouldzip) {
                ArrayList<Attachment> filepictures = dataManager.loadAttachmentsByScope(profile.getId(), visit.getTaskId(), null, fileFilter);
                for (int i = 0; i < filepictures.size(); i++) {
                    Attachment file = filepictures.get(i);
                    filesCount += 1;
                    File folder = AppUtils.getTempProjectFolder(getActivity(), customer.getId(), visit.getTaskId());
                    AppUtils.copyFileTo(file.getUri().replace("file://", ""), folder.getPath());
                }
            }
            File folder = AppUtils.getProjectFolder(getActivity(), profile.getId(), customer.getId(), visit.getTaskId());
            htmlPath = folder.getPath() + "/visit.html";
        }

        String lc = profile.getSetting("lc");
        if (!AppUtils.isNotBlank(lc)) {
            lc = getString(R.string.data_label_customer);
        }
        // For example, label Customer, customer id 42 and a current time of 1234 ms give
        // Customer42_1234.zip in the temp folder.
        String zipPath = tmpFolder +"/"+ lc + customer.getId() + "_" + new Date().getTime() + ".zip";
        String template = AppUtils.readFile(new File(htmlPath));
        File attachments = null;
        // With no copied files, attachments stays null. Otherwise history mode attaches the
        // customer's temp folder and single mode attaches the visit's project temp folder.
        if (filesCount > 0) {
            if (visitHistory) {
                attachments = AppUtils.getTempCustomerFolder(getActivity(), customer.getId());
            } else {
                attachments = AppUtils.getTempProjectFolder(getActivity(), customer.getId(), visit.getTaskId());
            }
        }
        // TO_BOTH joins both addresses with a semicolon, as the email-template path does.
        String msgTo = recipient == RecipientType.TO_CUSTOMER ? customer.getEmail() : profile.getEmail();
        if (recipient == RecipientType.TO_BOTH) {
            msgTo = customer.getEmail() + ";" + profile.getEmail();
        }
        // Request code 1 sends the mail app's result to onActivityResult, which deletes old temp
        // files and finishes the activity on RESULT_OK.
        EmailSender.sendEmailWithAttachment(VisitPrintFragment.this, 1, msgTo, subject, template, attachments, zipPath);
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The plain-text rendering of the HTML is also put on the clipboard.
        clipboard.setText(Html.fromHtml(template));
    }

    /**
     * Email-template send: hands the visit id, current recipient, scope and request code 1 to
     * sendZipEmail. If storage is missing, it only shows a message.
     */
    protected void sendEmailNow() {
        boolean hasSdcard = AppUtils.isExternalStorageMounted();
        if (!hasSdcard) {
            showMessage(getString(R.string.msg_sdcard_is_not_writable));
        } else {
            sendZipEmail(visit.getTaskId(), recipient, fileFilter, 1);
        }
    }

    /**
     * Runs on LoadTemplateTask's background thread. For print, it fills the header and footer with
     * customer data and the body once per visit, renders the raw print layout and writes
     * visit.html or visithistory.html, setting outputFile. For email, it fills the title and body
     * from customer and visit data into the email layout. The result is stored in html and also
     * returned.
     */
    protected String renderTemplate() {
        TemplateEngine mustache = new TemplateEngine();
        if (currentTemplate.equals(printTemplate)) {
            html = AppUtils.readStream(getResources().openRawResource(R.raw.tpl_print_visit));
            Payload content = dataManager.loadPrintTemplate(profile.getId(), 1);
            String header = content.getHeader();
            String body = content.getBody();
            String footer = content.getFooter();
            MergeTemplate t;
            t = TemplateMerger.buildMergeData(getActivity(), config, MergeTemplate.MODE_PLAIN, profile, customer);
            header = t.fill(header);
            footer = t.fill(footer);
            ArrayList<Object> lstVisits;
            // History mode passes visitCode through as the year filter, unchanged even when it is
            // null.
            if (visitHistory) {
                lstVisits = buildVisitHistoryItems(body, visitCode);
            } else {
                lstVisits = buildVisitItems(body);
            }
            Map<String, Object> m1 = new HashMap<String, Object>();
            m1.put("header", header);
            m1.put("visits", lstVisits);
            m1.put("footer1", footer);
            html = mustache.render(this.html, m1);
            if (visitHistory) {
                outputFile = AppUtils.writeFile(AppUtils.getCustomerFolder(getActivity(), profile.getId(), customer.getId()), "visithistory.html", html);
            } else {
                outputFile = AppUtils.writeFile(AppUtils.getProjectFolder(getActivity(), profile.getId(), customer.getId(), visit.getTaskId()), "visit.html", html);
            }
        }
        if (currentTemplate.equals(emailTemplate)) {
            this.html = AppUtils.readStream(getResources().openRawResource(R.raw.tpl_email_visit_summary));
            Payload longtexts = dataManager.loadPrintTemplate(profile.getId(), 2);
            String tempTitle = longtexts.getVsTag();
            String tempBody = longtexts.getVs();
            // Email merge data is built from both the customer and the visit.
            MergeTemplate tvp = TemplateMerger.buildMergeData(getActivity(), config, MergeTemplate.MODE_PLAIN, profile, customer, visit);
            tempBody = tvp.fill(tempBody);
            tempTitle = tvp.fill(tempTitle);
            Map<String, Object> u1 = new HashMap<String, Object>();
            u1.put("title", tempTitle);
            u1.put("body", tempBody);
            html = mustache.render(html, u1);
        }

        return html;


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 || requestCode == 2) {
            deleteOldFiles();
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            reloadContent();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printTemplate = getString(R.string.title_template_print);
        emailTemplate = getString(R.string.title_template_email);
        Bundle b = getArguments();
        if (b != null) {
            visitHistory = b.getInt("vt") == 2;
            if (!visitHistory) {
                long vid = b.getLong("vid");
                visit = dataManager.loadProject(vid);
                customer = visit.getItem();
            } else {
                long cid = b.getLong("cid");
                customer = dataManager.loadEntity(cid);
                visit = null;
            }
            currentTemplate = b.getString("dtmp", printTemplate);
            hideTemplate = b.getBoolean("dtcc", false);
            visitCode = b.getString("vc", null);
        }
        fileFilter = EmailOptionsDialog.readFilter(preferences);
        recipient = EmailOptionsDialog.readRecipient(preferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_visit_print, null);
        webView = (WebView) v.findViewById(R.id.content);
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(true);
        webView.setWebViewClient(new PrintWebViewClient(this));
        v.findViewById(R.id.btn_print).setOnClickListener(new PrintClickListener(this));
        v.findViewById(R.id.btn_email).setOnClickListener(new EmailOptionsClickListener(this));
        v.findViewById(R.id.btn_refresh).setOnClickListener(new RefreshClickListener(this));
        v.findViewById(R.id.btn_cancel).setOnClickListener(new PrintCancelClickListener(this));
        View btnChooser = v.findViewById(R.id.btn_tpl);
        btnChooser.setVisibility(hideTemplate ? View.GONE : View.VISIBLE);
        btnChooser.setOnClickListener(new PrintTemplateClickListener(this));
        v.findViewById(R.id.btn_edit).setOnClickListener(new EditClickListener(this));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.reloadContent();
    }

}
