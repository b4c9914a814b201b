import os, re, collections, glob
def issue(path):
    p = path
    n = os.path.basename(p)
    if p.startswith(('com/kakao/group/chat/', 'com/kakao/loco/', 'app/io/')): return 5
    if p.startswith(('com/kakao/group/model/', 'com/kakao/group/io/dto/', 'org/parceler/')): return 4
    if p.startswith(('com/kakao/digital_item/', 'com/kakao/itemstore/', 'com/kakao/api/', 'com/kakao/kinsight/', 'net/daum/', 'f/', 'com/google/')) or n == 'SquareImageView.java' and 'handmark' in p: return 6
    if p.startswith(('com/handmark/', 'com/kakao/scroll', 'com/kakao/group/ui/activity/base/', 'com/kakao/group/ui/widget/', 'com/kakao/group/ui/view/',
                     'com/kakao/group/ui/c/', 'com/kakao/group/ui/d/', 'com/kakao/group/ui/e/', 'com/kakao/group/ui/refresh/', 'com/kakao/group/ui/dialog/',
                     'com/kakao/group/ui/fragment/dialog/')) and 'image_editor' not in p: return 7
    if p.startswith('com/kakao/group/ui/') and os.path.dirname(p) == 'com/kakao/group/ui': return 7
    if p.startswith(('com/kakao/group/ui/', 'com/kakao/group/hiddenmenu/', 'com/kakao/group/emoticon/', 'com/kakao/group/filter/')):
        if re.match(r'(Base|Abstract|ListLayout|DialogHelper)', n): return 7
        if re.search(r'image_editor|emoticon|filter|/media/', p) or re.search(r'Album|Media|Gallery|Image|Picture|Crop|Video|Sticker|Emoticon|Gif|Camera|Photo|Voice', n): return 11
        if re.search(r'Gateway|Login|Policy|CreateUser|Blocked|Account|DeleteUser|DefaultProfile|UserProfile|SettingProfile|Birthday|Agreement|SettingMain|^Setting|Notification|Noti|Help|Notice|Hidden|PassLock|PushPopup|WebView|OpenSource|Splash|Version|Terms', n) or 'hiddenmenu' in p: return 8
        if re.search(r'ActivityDetail|ActivitySearch|Article|Write|Comment|Calendar|Poll|Payment|Map|Music|Emotion|Abuse|Empty|FileSelect|DataNetwork|DownloadStop|Posting|Mention|Scrap|Youtube|TimePicker|MonthDay|Date', n): return 10
        return 9
    return 3

def block(excluded):
    ex = [e[len('src/main/java/'):] for e in excluded if e.startswith('src/main/java/')]
    alld = collections.defaultdict(set)
    for f in glob.glob('src/main/java/**/*.java', recursive=True):
        r = f[len('src/main/java/'):]; alld[os.path.dirname(r)].add(r)
    exd = collections.defaultdict(set)
    for e in ex: exd[os.path.dirname(e)].add(e)
    lines = []
    for d in sorted(exd):
        if exd[d] == alld[d] and d not in ('com/kakao/group', 'net/daum/mf/imagefilter'):
            iss = collections.Counter(issue(f) for f in exd[d]).most_common(1)[0][0]
            lines.append((d + '/*.java', iss))
        else:
            for f in sorted(exd[d]): lines.append((f, issue(f)))
    return '\n'.join('            <exclude>%s</exclude> <!-- issue %d -->' % (pat.replace('$$', '??'), iss) for pat, iss in lines)
