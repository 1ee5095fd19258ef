#!/usr/bin/env python3
"""Small working replacement of the app's backend, which cannot be had here.

Serves the URLs that Config builds from its base address ("lanvoro.server"), answering each
from the data files in data/ and from what the app posted to it.

    python3 stubs/server/server.py [PORT]

PORT 0 picks a free port; the first line printed is "listening on PORT".
"""
import json
import os
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
ROUTES = []
LOCK = threading.Lock()


def route(method, pattern):
    """Registers fn(request, **groups) for METHOD and a path pattern; fn returns (status, body)."""
    def add(fn):
        ROUTES.append((method, re.compile('^' + pattern + '$'), fn))
        return fn
    return add


def load(*path):
    with open(os.path.join(DATA, *path), encoding='utf-8') as f:
        return json.load(f)


class Request:
    def __init__(self, query, body):
        self.query = {k: v[0] for k, v in parse_qs(query).items()}
        self.body = body

    def json(self):
        return json.loads(self.body.decode('utf-8'))


# Endpoints, one group per part of the app.

# news, promotions, images (issue 3)

# characteristics, measurements (issue 4)

MEASUREMENTS = []


@route('GET', r'/(?P<country>\w+)/characteristics')
def characteristics(request, country):
    bottles = load('characteristics.json').get(country)
    if bottles is None:
        return 404, {'status': 404}
    listed = []
    for bottle in bottles:
        shared = {k: v for k, v in bottle.items() if k not in ('step', 'tarra_value_0')}
        # One characteristic per tare weight; value_0 (empty) .. value_100 (full) fall by step.
        for tarra, value_0 in bottle['tarra_value_0']:
            values = {'value_%d' % (5 * i): value_0 - i * bottle['step'] for i in range(21)}
            listed.append(dict(shared, id=len(listed) + 1, tarra=tarra, **values))
    return 200, {'characteristics': listed}


@route('POST', r'/(?P<country>\w+)/measurement')
def measurement_post(request, country):
    posted = request.json()
    with LOCK:
        MEASUREMENTS.append(dict(posted, country=country))
    return 201, {'status': 201}


@route('GET', r'/(?P<country>\w+)/measurement')
def measurement_list(request, country):
    with LOCK:
        return 200, {'measurements': [m for m in MEASUREMENTS if m['country'] == country]}


# shops (issue 5)

# products, safety tips (issue 7)

# bbq, bbq tips (issue 8)

# start-up status, contest entries, e-mail, push (issue 10)

# places (issue 11)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.dispatch('GET')

    def do_POST(self):
        self.dispatch('POST')

    def dispatch(self, method):
        url = urlparse(self.path)
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length else b''
        for route_method, pattern, fn in ROUTES:
            match = pattern.match(url.path)
            if route_method == method and match:
                status, answer = fn(Request(url.query, body), **match.groupdict())
                break
        else:
            status, answer = 404, {'status': 404}
        if isinstance(answer, bytes):
            kind = 'image/png'
        else:
            answer, kind = json.dumps(answer).encode('utf-8'), 'application/json'
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)

    def log_message(self, form, *args):
        sys.stderr.write('server: ' + (form % args) + '\n')


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('listening on %d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
