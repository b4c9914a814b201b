#!/usr/bin/env python3
"""genlayout.py NAME...: writes src/main/res/layout/NAME.xml (when missing) with the views that
notes/layout_map.tsv lists for the class that inflates it (id:type), typed as the code casts them."""
import sys, os, glob, re
FRAMEWORK = {'View', 'TextView', 'ImageView', 'Button', 'ImageButton', 'EditText', 'CheckBox', 'ListView', 'GridView', 'ProgressBar',
             'LinearLayout', 'RelativeLayout', 'FrameLayout', 'ScrollView', 'HorizontalScrollView', 'WebView', 'ViewGroup', 'CompoundButton',
             'ToggleButton', 'RadioButton', 'RadioGroup', 'Switch', 'SeekBar', 'Spinner', 'VideoView', 'ExpandableListView', 'ViewFlipper',
             'ViewSwitcher', 'TabHost', 'TabWidget', 'SurfaceView', 'TextureView', 'CheckedTextView', 'AutoCompleteTextView', 'ViewStub',
             'NumberPicker', 'DatePicker', 'TimePicker', 'RatingBar', 'AbsListView', 'AdapterView', 'HorizontalScrollView', 'TableLayout', 'GridLayout'}
SUPPORT = {'SwipeRefreshLayout': 'android.support.v4.widget.SwipeRefreshLayout', 'ViewPager': 'android.support.v4.view.ViewPager',
           'RecyclerView': 'android.support.v7.widget.RecyclerView', 'Toolbar': 'android.support.v7.widget.Toolbar',
           'DrawerLayout': 'android.support.v4.widget.DrawerLayout', 'NestedScrollView': 'android.support.v4.widget.NestedScrollView',
           'StaggeredGridView': 'com.etsy.android.grid.StaggeredGridView', 'SearchView': 'android.support.v7.widget.SearchView',
           'SubsamplingScaleImageView': 'com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView',
           'StickyListHeadersListView': 'se.emilsjolander.stickylistheaders.StickyListHeadersListView', 'FragmentTabHost': 'android.support.v4.app.FragmentTabHost'}
ABSTRACT = {'AbsListView': 'ListView', 'AdapterView': 'ListView', 'ViewGroup': 'FrameLayout', 'CompoundButton': 'CheckBox', 'View': 'View'}
classes = {}
for f in glob.glob('src/main/java/**/*.java', recursive=True):
    classes.setdefault(os.path.basename(f)[:-5], f[len('src/main/java/'):-5].replace('/', '.'))
rows = {}
for l in open('../shared/notes/layout_map.tsv'):
    p = l.rstrip('\n').split('\t')
    if len(p) >= 4 and p[0] != 'layout': rows[p[0]] = p
def tag(t):
    t = t.rstrip('?')
    if t in ABSTRACT: return ABSTRACT[t]
    if t in FRAMEWORK: return t
    if t in SUPPORT: return SUPPORT[t]
    if t in classes:
        src = open('src/main/java/' + classes[t].replace('.', '/') + '.java').read()
        if re.search(r'\babstract\s+class\b|\binterface\s+' + t, src): return 'View'
        return classes[t]
    return 'View'
for name in sys.argv[1:]:
    path = 'src/main/res/layout/%s.xml' % name
    if os.path.exists(path): print('exists', path); continue
    row = rows.get(name)
    ids = row[3].split() if row else []
    out = ['<?xml version="1.0" encoding="utf-8"?>',
           '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"',
           '    android:layout_width="match_parent"', '    android:layout_height="match_parent"', '    android:orientation="vertical">']
    for it in ids:
        if ':' not in it: continue
        i, t = it.split(':', 1)
        tg = tag(t)
        extra = ''
        if tg in ('Button', 'ToggleButton', 'CheckBox', 'RadioButton') or (tg.endswith('Button') and 'Image' not in tg):
            extra = '\n        android:text="%s"' % i.split('_')[-1].capitalize()
        out.append('    <%s\n        android:id="@+id/%s"\n        android:layout_width="wrap_content"\n        android:layout_height="wrap_content"%s />' % (tg, i, extra))
    out.append('</LinearLayout>')
    os.makedirs('src/main/res/layout', exist_ok=True)
    open(path, 'w').write('\n'.join(out) + '\n')
    print('wrote', path, len(ids), 'views', '' if row else '(no row in layout_map.tsv: add its views by hand)')
