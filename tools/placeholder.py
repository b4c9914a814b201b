#!/usr/bin/env python3
"""placeholder.py NAME [NAME...]: writes src/main/res/drawable/NAME.png, a small solid placeholder whose colour
comes from the name (the same name always gives the same file). Run from the worktree root."""
import sys, zlib, struct, hashlib, colorsys, os
def color_for(name):
    h = int(hashlib.md5(name.encode()).hexdigest()[:8], 16)
    hue = (h % 360) / 360.0
    light = 0.45 if ('bg' not in name and 'background' not in name) else 0.85
    if any(k in name for k in ('pressed', 'selected', 'checked', '_on', 'active', 'focused')): light = 0.35
    if any(k in name for k in ('disabled', 'dim', '_off', 'inactive')): light = 0.75
    r, g, b = colorsys.hls_to_rgb(hue, light, 0.55)
    return (int(r * 255), int(g * 255), int(b * 255), 255)
def png(path, w, h, rgba):
    raw = b''.join(b'\x00' + bytes(rgba) * w for _ in range(h))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)
if __name__ == '__main__':
    os.makedirs('src/main/res/drawable', exist_ok=True)
    for n in sys.argv[1:]:
        p = 'src/main/res/drawable/%s.png' % n
        if not os.path.exists(p) and not os.path.exists('src/main/res/drawable/%s.xml' % n):
            png(p, 24, 24, color_for(n))
