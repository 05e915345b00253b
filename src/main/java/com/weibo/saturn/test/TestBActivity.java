/*
 * Test screen that wires a pull-to-refresh list and a set of buttons to the list's state calls,
 * and also tries out class scanning and a spannable EditText. onCreate inflates the layout,
 * attaches a ten-row adapter, hooks each button, looks up the circular refresh view, then fills
 * the EditText. The static findClassesInPackage walks each resource URL for a package path. It
 * hands file-system directories to collectClassesFromDir, which recurses into subfolders, and
 * reads jar URLs entry by entry in place. Both paths add loaded classes to one shared
 * insertion-ordered set.
 */
package com.weibo.saturn.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.CirclereView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.video.logging.LogEntry;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Holds the list and the refresh view as fields so the click listeners registered in onCreate can
 * reach them later.
 */
public class TestBActivity extends BaseActivity {

    private ApolloRecyclerView recyclerView;
    private CirclereView refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testlayoutb);

        // Two adds then remove(0) leave only "xxxx", so the verbose log reports size 1.
        List<String> strings = new ArrayList<>();
        strings.add("ddd");
        strings.add("xxxx");
        strings.remove(0);
        Log.v("zxs","数据大小 " + strings.size());

        recyclerView = (ApolloRecyclerView) findViewById(R.id.testview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemAdapter adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);

        // Built with fixed arguments; the toast below reports its url field as it stands after
        // setData, and savePath is set directly on the public field.
        ApolloDownLoadInfo apolloDownLoadInfo = new ApolloDownLoadInfo();
        apolloDownLoadInfo.setData("xxx","xxx","xxx","xxx","xxx",null);
        apolloDownLoadInfo.savePath = "eeeeeeee";

        if(apolloDownLoadInfo == null){
            ToastUtils.show("元数据Null");
        }else {
            ToastUtils.show("数据为" + apolloDownLoadInfo.url);
        }

        findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEntry entry = new LogEntry("actlog");
                entry.putInt("act_code",799);
                entry.putString("oid","xxxxxxx");
                entry.putParam("starttime","xxxxx");
                entry.putParam("dddd","eeeeee");
            }
        });

        findViewById(R.id.refresh_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanTestPackages();
            }
        });

        findViewById(R.id.loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshView is read when the button is clicked, after onCreate has finished, so
                // assigning it further down still works.
                refreshView.setRefreshing(false);
            }
        });

        // Each button from here on calls one ApolloRecyclerView state method directly, so the
        // list's error, empty, normal and load-more footers can be switched by hand.
        findViewById(R.id.error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setLoadError();
            }
        });

        findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setEmpty();
            }
        });

        findViewById(R.id.view_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setNormal();
            }
        });

        findViewById(R.id.load_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.startLoadMore();
            }
        });
        findViewById(R.id.load_more_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setLoadMoreError();
            }
        });
        findViewById(R.id.end_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setLoadMoreEnd();
            }
        });
        findViewById(R.id.hide_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.hideLoadMore();
            }
        });

        refreshView = (CirclereView) findViewById(R.id.circlere);

        testRichEditText();

    }

    /**
     * Scans two package names in turn; each call builds and returns its own set.
     */
    private void scanTestPackages (){
        findClassesInPackage("saturn.weibo.com.test");
        findClassesInPackage("com.syrenor.saturn");
    }

    //包名大小写敏感
    public static Set<Class<?>> findClassesInPackage(String packageName) {
        // LinkedHashSet keeps classes in discovery order and drops a class found under more than
        // one resource URL.
        Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
        // package to read...
        final String packagePath = packageName.replace('.', '/');
        try {
            // getResources returns every classpath root holding the package path, for example
            // "com/syrenor/saturn", so a package spread over a directory and a jar is gathered
            // from both.
            ClassLoader ldr = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> e = ldr.getResources(packagePath);
            while (e.hasMoreElements()) {
                URL url = e.nextElement();
                String protocol = url.getProtocol();
                if ("file".equals(protocol)) {
                    System.err.println("file类型的扫描");
                    // URLDecoder turns percent escapes such as %20 back into characters so File
                    // can find the directory; recursion is always on for this branch.
                    String filePath = URLDecoder.decode(url.getFile(), "UTF-8");
                    collectClassesFromDir(packageName, filePath, true, classes);
                } else if ("jar".equals(protocol)) {
                    try {
                        // The connection opens the whole archive, so every entry is examined and
                        // filtered by its name prefix rather than by listing one folder.
                        JarURLConnection jarUrlConnection = (JarURLConnection) url.openConnection();
                        JarFile jarFile = jarUrlConnection.getJarFile();
                        Enumeration<JarEntry> en = jarFile.entries();
                        while (en.hasMoreElements()) {
                            JarEntry entry = en.nextElement();
                            String name = entry.getName();
                            // Some jars store names with a leading slash; stripping it lets the
                            // startsWith check match.
                            if (name.charAt(0) == '/') {
                                name = name.substring(1);
                            }
                            if (name.startsWith(packagePath)) {
                                int idx = name.lastIndexOf('/');
                                if (idx != -1) {
                                    // packageName is overwritten with the entry's own directory,
                                    // so classes in subpackages get their real package: for
                                    // com/syrenor/saturn/a/B.class it becomes
                                    // com.syrenor.saturn.a.
                                    packageName = name.substring(0, idx).replace('/', '.');
                                }

                                if (name.endsWith(".class") && !entry.isDirectory()) {
                                    // Skips the package and its slash, then drops the
                                    // six-character ".class" suffix, so the example above yields
                                    // className B.
                                    String className = name.substring(packageName.length() + 1, name.length() - 6);
                                    try {
                                        // One-argument Class.forName uses this class's loader and
                                        // initializes the class; a miss is printed and the loop
                                        // goes on to the next entry.
                                        classes.add(Class.forName(packageName + '.' + className));
                                    } catch (ClassNotFoundException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // IO failures are only printed, so the caller gets whatever was gathered before the
        // failure, possibly an empty set.
        return classes;
    }

    /**
     * Adds the class files under filePath to classes, naming each as packageName plus the folder
     * names below the start directory; a missing path or a plain file adds nothing.
     */
    public static void collectClassesFromDir(String packageName, String filePath, final boolean recursive, Set<Class<?>> classes) {
        final File dir = new File(filePath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] dirfiles = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // With recursive false, subdirectories are filtered out and only class files
                // directly inside dir are loaded.
                return (recursive && pathname.isDirectory()) || (pathname.getName().endsWith(".class"));
            }
        });
        for (File file : dirfiles) {
            if (file.isDirectory()) {
                // The child directory name is appended to the package, so dir/a/B.class loads as
                // packageName.a.B.
                collectClassesFromDir(packageName + "." + file.getName(), file.getAbsolutePath(), recursive, classes);
            } else {
                // Drops the ".class" suffix: Foo.class, 9 characters, becomes Foo.
                String className = file.getName().substring(0, file.getName().length() - 6);
                try {
                    // loadClass through the context loader loads without running static
                    // initializers, unlike the one-argument Class.forName in the jar branch.
                    classes.add(Thread.currentThread().getContextClassLoader().loadClass(packageName + '.' + className));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts an image span into the EditText: the launcher bitmap stands in for one character of the
     * second string, and that string replaces part of the first.
     */
    private void testRichEditText(){
        //test EditText
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("哈哈哈哈哈哈都说了绝地逢生");
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder("哦哦哦哦asdjflkjsadlkfjlksfjljsdlkj");
        ImageSpan imageSpan = new ImageSpan(this, bitmap);
        // The span covers offset 1 to 2 of the second string, its second character, which is drawn
        // as the bitmap.
        spannableStringBuilder1.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replacing offsets 4 to 8 (four characters) carries the span across to offsets 5 to 6;
        // the result has 13 - 4 + 31 = 40 characters.
        spannableStringBuilder.replace(4,8,spannableStringBuilder1);
        EditText test = (EditText)findViewById(R.id.test_text);
        test.setText(spannableStringBuilder);
        try {
            // 160 is past the end of the 40-character text; EditText.setSelection throws
            // IndexOutOfBoundsException for that, and the empty catch lets onCreate continue.
            test.setSelection(160);
        }catch (Exception ex){

        }
        Log.v("zxs","length " + spannableStringBuilder.length());

    }

    /**
     * Plain holder with no bound views; each row shows the inflated layout as it is.
     */
    private class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Fixed ten rows of the same layout with nothing bound, enough to fill the list while the
     * state buttons are tried.
     */
    private class ItemAdapter extends PullRefreshAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Routes RecyclerView's creation call to the item factory below, so both entry points
            // build the same holder.
            return onCreateItemViewHolder(parent, viewType);
        }

        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row root's layout_ attributes are not applied
            // against the list.
            View view = LayoutInflater.from(TestBActivity.this).inflate(R.layout.test_adapter_layout, null);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewholder, int position) {

        }

        @Override
        public int getItemCount() {
            return 10;
        }
    }


}
