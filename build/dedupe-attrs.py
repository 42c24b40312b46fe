# Reduces a top-level <attr> that an earlier values.xml already defined to a bare <attr name="x"/>
# (aapt 1 refuses the same attr defined twice with different formats). Files are rewritten in place.
import re, sys
seen = set()
top = re.compile(r'(<attr\b[^>]*\bname="([^"]+)"[^>]*?)(/>|>.*?</attr>)', re.S)
for path in sys.argv[1:]:
    text = open(path, encoding='utf-8').read()
    def repl(m):
        name = m.group(2)
        if name.startswith('android:'): return m.group(0)
        if name in seen: return '<attr name="%s"/>' % name
        if 'format=' in m.group(1) or m.group(3) != '/>': seen.add(name)
        return m.group(0)
    new = top.sub(repl, text)
    if new != text: open(path, 'w', encoding='utf-8').write(new)
