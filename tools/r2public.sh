#!/bin/sh
# Usage: tools/r2public.sh path/to/R.java public|ids > src/main/res/values/{public,ids}.xml
#   public: one <public> line per field of the committed R.java (hex or decimal ids),
#           so aapt 1 assigns exactly those ids. Types with no fields (attr) emit nothing.
#   ids:    <item type="id"> for every R.id field: aapt 1 checks public.xml against the
#           values pass, before layouts' @+id are seen.
awk -v mode="$2" '
  BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; print "<resources>" }
  /static final class [A-Za-z_]+ *\{/ { t = $0; sub(/.*class /, "", t); sub(/ *\{.*/, "", t); next }
  /static final int [A-Za-z0-9_]+ *= *[0-9]/ {
    n = $0; sub(/.*static final int /, "", n); sub(/ *=.*/, "", n)
    v = $0; sub(/.*= */, "", v); sub(/;.*/, "", v)
    if (v !~ /^0x/) v = sprintf("0x%08x", v)
    if (mode == "public") printf "    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", t, n, tolower(v)
    else if (t == "id")   printf "    <item type=\"id\" name=\"%s\" />\n", n
  }
  END { print "</resources>" }
' "$1"
