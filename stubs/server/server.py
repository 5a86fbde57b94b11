#!/usr/bin/env python3
"""Stand-in for the app's server (api.hikingapp.example/~appuser and server.example), which can't be had.

The app's URLs stay as the code writes them; the JVM proxy setting (http.proxyHost=127.0.0.1,
http.proxyPort=8089) sends them here as proxy requests. Plain paths work too (for curl).
It answers the calls listed in shared/api.md from data/trails.json and data/site.json, and serves
the images (solid-colour PNGs made on the fly) and GPX files (made from the trails' points) the data names.
Start: python3 stubs/server/server.py [port]   (default 8089, on 127.0.0.1)
"""
import datetime
import json
import math
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from os.path import abspath, dirname, join
from urllib.parse import parse_qs, urlsplit
from xml.sax.saxutils import escape

HERE = dirname(abspath(__file__))
DB = json.load(open(join(HERE, "data", "trails.json"), encoding="utf-8"))
SITE = json.load(open(join(HERE, "data", "site.json"), encoding="utf-8"))
TRAILS = DB["trails"]
BYID = {t["id"]: t for t in TRAILS}
FILES = "http://api.hikingapp.example/~appuser/files/"
VENUE_KEYS = ("id name website cat_id view_type is_white title_2 description_2 title_3 description_3 image image_2 image_3"
              " contact_number email description latitude longitude address").split()
BANNER_KEYS = "id name is_white image image_1 website view_type image_2 title_2 description_2 image_3 title_3 description_3".split()
DEVICES = []


def names(x):
    """File names of the stand-in's URLs found anywhere in x."""
    if isinstance(x, dict):
        x = list(x.values())
    if isinstance(x, list):
        return {n for v in x for n in names(v)}
    return {x[len(FILES):]} if isinstance(x, str) and x.startswith(FILES) else set()


IMAGES = names([DB, SITE]) | {"venue_%s%s.png" % (v["id"], s) for v in SITE["venues"] for s in ("", "_2", "_3")}
GPX = {t["gpx_file"][len(FILES):]: t for t in TRAILS if t["gpx_file"]}


def dist(lat1, lon1, lat2, lon2):
    """Haversine distance in metres."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


def num(q, key, default=0.0):
    try:
        return float(q[key])
    except (KeyError, ValueError):
        return default


def err(message):
    return {"status": "0", "message": message}


def start(t):
    return float(t["start_latitude"]), float(t["start_longitude"])


def trail_out(t, lat, lon):
    """The trail as the parsers read it: reserve info first in essential_info, distance in metres (0 when unknown)."""
    o = {k: v for k, v in t.items() if k not in ("wpt", "trk")}
    o["essential_info"] = [DB["reserves"][t["reserve_name"]]] + t["essential_info"]
    o["distance"] = 0 if lat == 0 and lon == 0 else round(dist(lat, lon, *start(t)), 1)
    return o


def trails(q, search):
    ty = q.get("trail_type", "").upper()
    if ty not in ("H", "M"):
        return err("trail_type is required (H or M)")
    lat, lon = num(q, "latitude"), num(q, "longitude")
    kw = q.get("keyword", "").lower()
    rows = [trail_out(t, lat, lon) for t in TRAILS if t["trail_type"] == ty
            and (not search or kw in t["name"].lower() or kw in t["reserve_name"].lower())]
    rows.sort(key=lambda o: o["distance"])
    if search:
        first, n = (max(int(num(q, "page_no", 1)), 1) - 1) * 10, 10
    else:
        first, n = max(int(num(q, "offset")), 0), max(int(num(q, "limit", 10)), 0)
    page = rows[first:first + n]
    return {"status": "1", "message": "success" if page else "No trails found", "data": page}


def trail_for(q):
    """The trail named by trail_id and trail_type, or the error reply."""
    if q.get("trail_type", "").upper() not in ("H", "M"):
        return None, err("trail_type is required (H or M)")
    t = BYID.get(q.get("trail_id", ""))
    if not t or t["trail_type"] != q["trail_type"].upper():
        return None, err("No trail found")
    return t, None


def venues(t, cats):
    """Categories with the venues of the pool that suit the trail's type, placed around its start, nearest first."""
    lat, lon = start(t)
    out = []
    for cid, name in cats:
        vs = []
        for v in SITE["venues"]:
            if v["cat_id"] != cid or v.get("only", t["trail_type"]) != t["trail_type"]:
                continue
            o = dict.fromkeys(VENUE_KEYS, "")
            o.update((k, x) for k, x in v.items() if k not in ("d", "only"))
            o["latitude"], o["longitude"] = "%.4f" % (lat + v["d"][0]), "%.4f" % (lon + v["d"][1])
            o["image"], o["image_2"], o["image_3"] = (FILES + "venue_%s%s.png" % (v["id"], s) for s in ("", "_2", "_3"))
            o["distance"] = round(dist(lat, lon, float(o["latitude"]), float(o["longitude"])) / 1000, 2)
            vs.append(o)
        if vs:
            out.append({"id": cid, "name": name, "venues": sorted(vs, key=lambda o: o["distance"])})
    return out


def local_info(q):
    t, e = trail_for(q)
    return e or {"status": "1", "data": venues(t, SITE["categories"]["info"])}


def equipment(q):
    t, e = trail_for(q)
    return e or {"status": "1", "equipments": SITE["equipments"][t["trail_type"]],
                 "near_gear_store": venues(t, SITE["categories"]["equipment"])}


def banner(b):
    o = dict.fromkeys(BANNER_KEYS, "")
    o.update(b)
    return o


def ads(q):
    pool = SITE["banners"]["trail"]
    return {"status": "1", "data": {
        "interval": SITE["interval"],
        "main": [banner(b) for b in SITE["banners"]["main"]],
        "trail": [{"trail_id": t["id"], "image": [banner(pool[i % len(pool)]), banner(pool[(i + 1) % len(pool)])]}
                  for i, t in enumerate(TRAILS)]}}


def weather(q):
    """Forecast of the place nearest the position, dated from today in the place's time zone."""
    if "latitude" not in q or "longitude" not in q:
        return err("latitude and longitude are required")
    lat, lon = num(q, "latitude"), num(q, "longitude")
    p = min(SITE["weather"], key=lambda p: dist(lat, lon, p["lat"], p["lon"]))
    tz = datetime.timezone(datetime.timedelta(hours=p["tz"]))
    now = datetime.datetime.now(tz)
    forecast = []
    for i, d in enumerate(p["days"]):
        day = datetime.datetime.combine(now.date() + datetime.timedelta(days=i), datetime.time(), tz)
        at = lambda hm: int((day + datetime.timedelta(hours=int(hm[:2]), minutes=int(hm[3:]))).timestamp())
        forecast.append(dict(d, time=at("12:00"), sunriseTime=at(p["sunrise"]), sunsetTime=at(p["sunset"])))
    d0, h = p["days"][0], now.hour + now.minute / 60
    temp = d0["low"] + (d0["high"] - d0["low"]) * (1 - math.cos(2 * math.pi * (h - 4) / 24)) / 2
    return {"status": "1", "weather": {"place": p["name"], "temp": round(temp, 1), "forecast": forecast}}


def register(q):
    if not q.get("device_id"):
        return err("device_id is required")
    if q["device_id"] not in DEVICES:
        DEVICES.append(q["device_id"])
    return {"status": "1", "message": "Device registered", "device_id": q["device_id"]}


ROUTES = {
    "trail/get-all-trails": lambda q: trails(q, False),
    "trail/search_trail_by_keyword_v1": lambda q: trails(q, True),
    "trail/get_app_detail": lambda q: {"status": "1", "data": SITE["app_detail"]},
    "advertisement/get_advertisements": ads,
    "advertisement/app_screen": lambda q: {"status": "1", "data": SITE["screens"]},
    "advertisement/get-weather": weather,
    "local_attraction/get_local_info": local_info,
    "local_attraction/get_trail_equipment": equipment,
    "device/register": register,
    "device/list": lambda q: {"status": "1", "data": list(DEVICES)},
}


def png(name, w=64, h=64):
    """A solid-colour PNG, the colour taken from the file name."""
    rgb = zlib.crc32(name.encode()).to_bytes(4, "big")[:3]
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress((b"\0" + rgb * w) * h)) + chunk(b"IEND", b""))


def gpx(t):
    wpt = "".join('<wpt lat="%s" lon="%s"><name>%s</name></wpt>\n' % (a, b, escape(n)) for a, b, n in t["wpt"])
    trk = "".join('<trkpt lat="%s" lon="%s"/>\n' % (a, b) for a, b in t["trk"])
    return ('<?xml version="1.0" encoding="UTF-8"?>\n<gpx version="1.1" creator="stand-in" '
            'xmlns="http://www.topografix.com/GPX/1/1">\n%s<trk><name>%s</name><trkseg>\n%s</trkseg></trk>\n</gpx>\n'
            % (wpt, escape(t["name"]), trk)).encode()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        path = "/".join(p for p in url.path.split("/") if p)
        name = path.rsplit("/", 1)[-1]
        if "files/" in path:
            if name in GPX:
                return self.reply(200, "application/gpx+xml", gpx(GPX[name]))
            if name in IMAGES:
                return self.reply(200, "image/png", png(name))
            return self.reply(404, "text/plain", b"Not found\n")
        route = path.split("index.php/api/", 1)[-1]
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        body = ROUTES[route](q) if route in ROUTES else err("Unknown request: " + route)
        self.reply(200, "application/json; charset=utf-8", json.dumps(body).encode())

    def reply(self, code, kind, data):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    print("Server stand-in on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
