#!/usr/bin/env python3
"""Stand-in for the game's server -- NOT the real one.

A small local HTTP server (Python 3 standard library only) that the emulator reaches as its HTTP
proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the game's host names stay as they
are. It routes on the path (/highscore...) and the `ctrl` query parameter, ignoring the host:

  ctrl=gameinfo               -> the config line (code.dat's format) from the data file
  ctrl=games&page=P[&q=TEXT]  -> page P (from 1) of the games list, or of the games whose title or
                                 summary holds TEXT (case-insensitive); first line the total, then
                                 one game a line: title|summary|SMS number
  ctrl=submit&name&score&stage&token -> keeps the score, answers the entry's rank (higher stage
                                 first, then fewer deaths = lower score)
  anything else, or a missing/invalid parameter -> 404

Usage: python3 stubs/server.py [port=8765] [scores file=stubs/scores.json]
The games and the config come from stubs/server-data.json.
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "server-data.json"), encoding="utf-8"))
SCORES = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "scores.json")
LOCK = threading.Lock()


def games_page(page, query):
    games = DATA["games"]
    if query:
        q = query.casefold()
        games = [g for g in games if q in g["title"].casefold() or q in g["summary"].casefold()]
    size = DATA["pageSize"]
    lines = [str(len(games))]
    for g in games[(page - 1) * size:page * size]:
        lines.append("%s|%s|%s" % (g["title"], g["summary"], g["number"]))
    return "\n".join(lines)


def submit(name, score, stage):
    with LOCK:
        scores = json.load(open(SCORES, encoding="utf-8")) if os.path.exists(SCORES) else []
        scores.append({"name": name, "score": score, "stage": stage})
        with open(SCORES, "w", encoding="utf-8") as f:
            json.dump(scores, f, ensure_ascii=False, indent=1)
    rank = 1 + sum(1 for e in scores if e["stage"] > stage or (e["stage"] == stage and e["score"] < score))
    return "Bạn xếp hạng %d trên %d người chơi." % (rank, len(scores))


def answer(path, params):
    if not path.startswith("/highscore"):
        return None
    one = lambda k: params.get(k, [""])[0]
    ctrl = one("ctrl")
    if ctrl == "gameinfo":
        return DATA["gameinfo"]
    if ctrl == "games":
        page = int(one("page") or "1")
        return games_page(page, one("q").strip()) if page >= 1 else None
    if ctrl == "submit":
        name, token = one("name").strip(), one("token")
        score, stage = int(one("score")), int(one("stage"))
        return submit(name, score, stage) if name and token and score >= 0 and stage >= 0 else None
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        try:
            body = answer(url.path, parse_qs(url.query, keep_blank_values=True, encoding="utf-8"))
        except ValueError:
            body = None
        data = (body if body is not None else "Not found").encode("utf-8")
        self.send_response(200 if body is not None else 404)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_POST = do_GET


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
